/*
 * Ant task that resolves the home path from its attribute or from java.home, creates the
 * deployment utility, runs the config fix on serverConfigBase and reports the collected messages
 * through the project log.
 */
package org.hyperic.setup.server.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class ServerHotFixTask extends Task {

    private String SASHomePath = null;
    private Project itsProject = null;
    private SASDeploymentUtil sdu = null;
    private String  serverConfigBase = null;
    private String  installerBase = null;
    private String itsOutputPrefix = "";

    public void setInstallerBase( String installerBase) {
        this.installerBase = installerBase;

    }

    public void setServerConfigBase( String serverConfigBase) {
        this.serverConfigBase = serverConfigBase;

    }

    public void setSASHomePath(String SASHomePath) {

        this.SASHomePath = SASHomePath;
    }

    public void execute() throws BuildException {
        String retstr;

        // Falls back to the java.home-based lookup when no attribute was given.
        if( SASHomePath == null ){
            SASHomePath = SASDeploymentUtil.findSASHome();
        }

        if( SASHomePath == null ){
            throw new BuildException("Error: SASHomePath is null!" );
        }

        // The utility is created once per task instance and reused on later executions.
        if( sdu == null ){
            sdu = new SASDeploymentUtil(SASHomePath);
        }

        sdu.setInstallerBase( installerBase );

        if( serverConfigBase == null ){
            throw new BuildException("Error: ServerConfigBase is null!" );
        }

        // Discards any messages left over from earlier use, so only this run's log is reported.
        retstr = sdu.getErrorLog();
        sdu.porcessEVMServerSASConfigUIPFix( serverConfigBase );

        retstr = sdu.getErrorLog();
        if( !retstr.isEmpty() ){
            errOutput( "      UIPFix log: [" + retstr + "]" );
        }
    }

    public void setOutputPrefix(String prefix) {
        itsOutputPrefix = prefix;
    }

    public void errOutput(String msg) {
        // The project is looked up lazily; with none available the message is dropped.
        if (itsProject == null) {
            itsProject = getProject();
            if (itsProject == null)
                return;
        }
        itsProject.log(itsOutputPrefix + msg);
    }

}
