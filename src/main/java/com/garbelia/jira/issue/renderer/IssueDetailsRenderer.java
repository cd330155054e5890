package com.garbelia.jira.issue.renderer;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueConstant;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.util.velocity.DefaultVelocityRequestContextFactory;
import com.atlassian.jira.util.velocity.VelocityRequestContext;
import com.atlassian.jira.web.bean.PermissionCheckBean;
import com.opensymphony.util.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;

import webwork.action.ActionContext;

public class IssueDetailsRenderer {

	
	protected final ProjectManager projectManager;
	protected final ApplicationProperties applicationProperties;	
	
	protected VelocityRequestContext velocityRequestContext;
	
	// monouser server: JiraUrlBase may change if multiuser server use diff. base URL.
	boolean hasMultiURL = false;
	protected static String JiraUrlBase;	
	
	public IssueDetailsRenderer(final ProjectManager _projectManager,
			final ApplicationProperties _applicationProperties) {
		
		projectManager			= _projectManager;
		applicationProperties	= _applicationProperties;

		velocityRequestContext = new DefaultVelocityRequestContextFactory(applicationProperties).getJiraVelocityRequestContext();
		
	}
	
	protected String getJIRAUrlBase(final HttpServletRequest _request) {
		String protocol = "http";
		try {
			URL reqURL = new URL(_request.getRequestURL().toString());
			protocol = reqURL.getProtocol();
		} catch (MalformedURLException ignore) { }

		
		return protocol +"://" + _request.getServerName() + ":" + _request.getServerPort() + _request.getContextPath();
	}
	
	/**
	 * Gets JIRA URL.
	 * @return url from the current request, or the canonical base URL if not within a request.
	 */
	public String getJIRAUrlBase() {
		if (JiraUrlBase == null ||  hasMultiURL) {
		
			// Try to get URL from request. Useful for multi user server using different url.
			// A request's URL serves that request only: its host header is the client's.
			final HttpServletRequest request = ActionContext.getRequest();
			if (request != null) {
				return getJIRAUrlBase(request);
			} else { // If not within a request use VelocityRequestContext
				JiraUrlBase = velocityRequestContext.getCanonicalBaseUrl();
			}

		}
		return JiraUrlBase;
	}
	
	
	public String getHtmlURLtoProject(final Long _projectId) throws Exception {
		final String projectName = projectManager.getProjectObj(_projectId).getName();
		return "<a href=\"" + getJIRAUrlBase() + "/secure/BrowseProject.jspa?id=" +_projectId + "\"> "+TextUtils.htmlEncode(projectName)+"</a>";
	}
	
	public String getHtmlURLtoIssue(final String _issueKey) throws Exception {
		return getHtmlURLtoIssue (_issueKey, _issueKey);
	}
	
	public String getHtmlURLtoIssue(final Issue _issue) throws Exception {
		return getHtmlURLtoIssue(_issue.getKey());
	}

	public String getHtmlURLtoIssue(final String _issueKey, final String _issueLabel) throws Exception {
		return "<a href=\"" + getJIRAUrlBase() + "/browse/"+ _issueKey+ "\"> "+TextUtils.htmlEncode(_issueLabel)+"</a>";
	}
	
	public String getHtmlURLtoIssueOnSummary(final Issue _issue) throws Exception {
		return "<a href=\"" + getJIRAUrlBase() +"/browse/"+_issue.getKey() +"\" title =\""+_issue.getKey()+"\"> "+TextUtils.htmlEncode(_issue.getSummary())+"</a>";
	}
		
	public String getHtmlURLtoIssueOnKey(final Issue _issue) throws Exception {
		return "<a href=\"" + getJIRAUrlBase() +"/browse/"+_issue.getKey() +"\" title =\""+TextUtils.htmlEncode(_issue.getSummary())+"\"> "+_issue.getKey()+"</a>";
	}
	
	
	public String getConstantImg(final String _iconURL, final String _iconTitle) {
		return MessageFormat.format("<img src=''{0}/{1}'' height=''16'' title=''{2}'' />", new String[]{getJIRAUrlBase(), _iconURL, _iconTitle});
	}
	
	public String getImgSrctoConstantIcon(final IssueConstant _issueConstant) throws Exception {
		StringBuffer imgSrc = new StringBuffer();	
			
		String iconUrl = _issueConstant.getIconUrl();
			if (iconUrl!=null && !"".equals(iconUrl) && !"/".equals(iconUrl)) {
				imgSrc.append(getConstantImg(_issueConstant.getIconUrl(), _issueConstant.getName()));
			}
			
		return imgSrc.toString();
	}
	
	public String getImgSrctoStatusIcon(final Issue _issue) throws Exception {
		return getImgSrctoConstantIcon(_issue.getStatusObject());
	}
	
	public String getImgSrctoIssueTypeIcon(final Issue _issue) throws Exception {
		return getImgSrctoConstantIcon(_issue.getIssueTypeObject());
	}
	
	public String getHtmlURLstoIssuesOnKey(final Issue _issue) throws Exception {

		final StringBuffer buf = new StringBuffer();
		
		if (_issue.isSubTask() ) {
			final Issue parentIssue = _issue.getParentObject();
			
			if (getPermissionCheckerBean().isIssueVisible(parentIssue)) {
			buf.append(
					"<a href=\"" 
							+ getJIRAUrlBase() 
							+"/browse/"+parentIssue.getKey() 
							+"\" title =\""+ TextUtils.htmlEncode(parentIssue.getSummary()) +"\"" 
							+" style='font-size:0.7em; text-decoration: none;' "
							+" > "
							+parentIssue.getKey()
					+"</a><br/>");
			} else {
				buf.append(
						"<span style='font-size:0.7em;'>" 
								+parentIssue.getKey()
								+"</span><br/>");
			}
			buf.append("<img src='"+ getJIRAUrlBase() +"/images/icons/link_out_bot.gif' width='16' height='16' border='0' align='absmiddle' alt='' />");
		}
		buf.append("<a href=\"" + getJIRAUrlBase() +"/browse/"+_issue.getKey() +"\" title =\""+TextUtils.htmlEncode(_issue.getSummary())+"\"> "+_issue.getKey()+"</a>");
		
		return buf.toString();
	}

	private PermissionCheckBean getPermissionCheckerBean() {
		return new PermissionCheckBean();
	}
	
}
