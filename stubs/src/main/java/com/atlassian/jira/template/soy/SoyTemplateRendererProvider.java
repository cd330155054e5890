// Stand-in for Jira's API: Soy template rendering (a type only here).
package com.atlassian.jira.template.soy;

public interface SoyTemplateRendererProvider
{
}
