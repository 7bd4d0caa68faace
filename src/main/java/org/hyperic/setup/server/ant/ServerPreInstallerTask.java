/*
 * Ant task for the server pre-install step: execute starts the setup XML, resolves the home path
 * (falling back to a search when unset), creates a deployment helper, passes it the installer
 * base, runs the pre-installer processing and logs any error text. Both path attributes should be
 * set before execute, and a missing installerBase fails the build.
 */
package org.hyperic.setup.server.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class ServerPreInstallerTask extends Task {

    private String                      SASHomePath              = null;
    private Project                     itsProject               = null;
    private SASDeploymentUtil           sdu                      = null;
    private String                      installerBase            = null;
    private String                      itsOutputPrefix          = "";

	public ServerPreInstallerTask ()
	{
	}

	public void setInstallerBase(String installerBase) {
		this.installerBase = installerBase;
	}

	public void setSASHomePath(String SASHomePath) {
		this.SASHomePath = SASHomePath;
	}

	@Override
	public void execute () throws BuildException {
        // Runs before the home path fallback, so it may receive null; a non-empty result is only
        // logged.
        String ret = SASDeploymentUtil.setupXmlBegin(SASHomePath, installerBase);
        if (ret != null && !ret.isEmpty()) {
            errOutput("EVMServerPre: [" + ret + "]");
        }
        if(SASHomePath == null) {
            SASHomePath = SASDeploymentUtil.findSASHome();
        }

        if(SASHomePath == null) {
            throw(new BuildException("Error: SASHomePath is null!"));
        }

        // The helper is built once per task instance, so a repeated execute reuses the first home
        // path.
        if (sdu == null) {
            sdu = new SASDeploymentUtil(SASHomePath);
        }

        if (installerBase == null) {
            throw( new BuildException( "Error: installerBase is null!" ) );
        }

        sdu.setInstallerBase(installerBase);

        String retstr = sdu.getErrorLog();
        sdu.processEVMServerPreInstallerTask ();
        retstr = sdu.getErrorLog();
        if (!retstr.isEmpty()) {
            errOutput("      Home Hotfix log: [" + retstr + "]");
        }
	}

	public void setOutputPrefix(String p) {
		itsOutputPrefix = p;
	}

	/**
	 * Caches the project on first use; without one, the message is dropped.
	 */
	public void errOutput(String msg) {
		if (itsProject == null)
		{
			itsProject = getProject();
			if (itsProject == null)
				return;
		}
		itsProject.log(itsOutputPrefix + msg);
	}

}
