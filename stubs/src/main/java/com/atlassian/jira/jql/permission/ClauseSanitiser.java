// Stand-in for Jira's API: rewrites a JQL clause into what a searcher may see of it.
package com.atlassian.jira.jql.permission;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.clause.Clause;
import com.atlassian.query.clause.TerminalClause;

public interface ClauseSanitiser
{
	Clause sanitise(ApplicationUser searcher, TerminalClause terminalClause);
}
