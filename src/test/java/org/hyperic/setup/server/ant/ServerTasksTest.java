/*
 * Tests two Ant setup tasks by building a SAS-style directory tree in a JUnit temporary folder,
 * running each task in a real Ant project and checking both the files left on disk and the
 * captured log text. makeLayout creates the home, installer, hotfix and config lib directories
 * before each test. Some tests change the java.home and os.name system properties to steer the
 * tasks, and restoreProperties puts the saved values back after each test. Hotfix tests cover file
 * removal, jar synchronisation, OS-dependent sigar binaries and error handling. Pre-install tests
 * cover input checks and how SASDeploymentUtil locates the SAS home.
 */
package org.hyperic.setup.server.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerTasksTest {

    /**
     * Path under the config base; the trailing slash lets tests append file paths directly.
     */
    private static final String ROOT = "hq-engine/hq-server/webapps/ROOT/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String javaHome = System.getProperty("java.home");
    private final String osName = System.getProperty("os.name");
    private File sasHome;
    private File installerBase;
    private File hotfixDir;
    private File configBase;

    @Before
    public void makeLayout() throws IOException {
        sasHome = tmp.newFolder("SASHome");
        installerBase = new File(sasHome, "SASEnvironmentManager/2.5/installer");
        hotfixDir = new File(sasHome, "SASEnvironmentManager/2.5/hotfix");
        configBase = new File(tmp.getRoot(), "Config/Lev1/Web/SASEnvironmentManager/server-2.5");
        // Fails if any directory already existed or could not be made, since mkdirs then returns
        // false; && also skips the later mkdirs calls once one fails.
        assertTrue(installerBase.mkdirs() && hotfixDir.mkdirs() && new File(configBase, "lib").mkdirs());
    }

    @After
    public void restoreProperties() {
        System.setProperty("java.home", javaHome);
        System.setProperty("os.name", osName);
    }

    /** Runs the task in a real Ant project and returns what it logged. */
    private String run(Task task) {
        Project project = new Project();
        project.init();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DefaultLogger logger = new DefaultLogger();
        // Output and error streams share one buffer, so a single string holds every message at
        // INFO level or above.
        logger.setOutputPrintStream(new PrintStream(out, true));
        logger.setErrorPrintStream(new PrintStream(out, true));
        logger.setMessageOutputLevel(Project.MSG_INFO);
        project.addBuildListener(logger);
        task.setProject(project);
        // execute is called directly, so a BuildException reaches the test uncaught and the log is
        // only returned on success.
        task.execute();
        return out.toString();
    }

    private ServerHotFixTask hotfix() {
        ServerHotFixTask task = new ServerHotFixTask();
        task.setSASHomePath(sasHome.getPath());
        task.setInstallerBase(installerBase.getPath());
        task.setServerConfigBase(configBase.getPath());
        return task;
    }

    private File touch(File dir, String path) throws IOException {
        File file = new File(dir, path);
        // The file's content is its own relative path, so a copy's content shows which source it
        // came from.
        FileUtils.writeStringToFile(file, path, "UTF-8");
        return file;
    }

    @Test
    public void hotfixRemovesOutdatedFilesAndSynchronizesJars() throws IOException {
        File sqlJsp = touch(configBase, ROOT + "admin/sql.jsp");
        File jspDir = touch(configBase, ROOT + "WEB-INF/classes/jsp/Index.class").getParentFile();
        File oldJar = touch(configBase, "lib/xstream-1.3.1.jar");
        File keptJar = touch(configBase, "lib/custom.jar");
        // Source jar that the task is expected to copy into the config lib and the
        // tomcatserverconfig webapp.
        touch(configBase, ROOT + "WEB-INF/lib/xstream.jar");

        String log = run(hotfix());

        assertFalse(sqlJsp.exists());
        assertFalse(jspDir.exists());
        assertFalse(oldJar.exists());
        assertTrue(keptJar.exists());
        // Content equal to the webapp path proves the new lib jar was copied from WEB-INF/lib.
        assertEquals(ROOT + "WEB-INF/lib/xstream.jar", FileUtils.readFileToString(new File(configBase, "lib/xstream.jar"), "UTF-8"));
        assertTrue(new File(configBase, "hq-engine/hq-server/webapps/tomcatserverconfig/WEB-INF/lib/xstream.jar").exists());
        assertTrue(log, log.contains("UIPFix log: ["));
        assertTrue(log, log.contains("Removefile: [" + sqlJsp.getPath() + "]"));
        assertTrue(log, log.contains("DeleteDirectory: [" + jspDir.getPath() + "]"));
        assertTrue(log, log.contains("Removefile: [" + oldJar.getPath() + "]"));
        // No mention of custom.jar means the task neither removed nor copied it.
        assertFalse(log, log.contains("custom.jar"));
    }

    @Test
    public void sigarBinariesFollowOperatingSystem() throws IOException {
        File libDll = touch(configBase, "lib/sigar-amd64-winnt.dll");
        // On a non-Windows OS the existing Windows DLL is expected to be deleted.
        System.setProperty("os.name", "Linux");
        run(hotfix());
        assertFalse(libDll.exists());

        // With a DLL in the hotfix directory and a Windows name, the task copies it back; the
        // content check below proves hotfixDir was the source.
        touch(hotfixDir, "sigar-amd64-winnt.dll");
        System.setProperty("os.name", "Windows Server 2019");
        String log = run(hotfix());
        assertEquals("sigar-amd64-winnt.dll", FileUtils.readFileToString(libDll, "UTF-8"));
        File rootDll = new File(configBase, ROOT + "WEB-INF/lib/sigar-amd64-winnt.dll");
        assertTrue(rootDll.exists());
        assertTrue(log, log.contains("CopyFileTo: [" + rootDll.getPath() + "]"));
    }

    @Test
    public void hotfixErrorPaths() {
        ServerHotFixTask task = hotfix();
        // A null config base must abort with a BuildException carrying this exact message.
        task.setServerConfigBase(null);
        try {
            run(task);
            fail("no serverConfigBase must fail the build");
        } catch (BuildException e) {
            assertEquals("Error: ServerConfigBase is null!", e.getMessage());
        }

        task = hotfix();
        File missing = new File(tmp.getRoot(), "missing");
        task.setServerConfigBase(missing.getPath());
        // A config base that does not exist is only logged and does not fail the build.
        String log = run(task);
        assertTrue(log, log.contains("Config base dir is not exist: [" + missing.getPath() + "]"));
    }

    @Test
    public void preinstallChecksItsInput() {
        ServerPreInstallerTask task = new ServerPreInstallerTask();
        task.setSASHomePath(sasHome.getPath());
        task.setInstallerBase(installerBase.getPath());
        run(task);

        task = new ServerPreInstallerTask();
        task.setSASHomePath(sasHome.getPath());
        try {
            run(task);
            fail("no installerBase must fail the build");
        } catch (BuildException e) {
            assertEquals("Error: installerBase is null!", e.getMessage());
        }
    }

    @Test
    public void sasHomeIsFoundFromJavaHomeOrPath() throws IOException {
        ServerPreInstallerTask task = new ServerPreInstallerTask();
        task.setInstallerBase(installerBase.getPath());
        // java.home points outside SASHome and no SASHomePath is set, so the task has no way to
        // find the home.
        System.setProperty("java.home", tmp.newFolder("jre").getPath());
        try {
            run(task);
            fail("no SASHome must fail the build");
        } catch (BuildException e) {
            assertEquals("Error: SASHomePath is null!", e.getMessage());
        }

        // Puts a JRE inside SASHome so the home can be derived from java.home.
        File jre = new File(sasHome, "SASPrivateJavaRuntimeEnvironment/9.4/jre");
        assertTrue(jre.mkdirs());
        System.setProperty("java.home", jre.getPath());
        // Compared with the canonical path, since that is the form findSASHome returns here.
        assertEquals(sasHome.getCanonicalPath(), SASDeploymentUtil.findSASHome());
        // Same task instance as above, now succeeding because the home is found from java.home.
        run(task);

        assertEquals(sasHome.getCanonicalPath(), SASDeploymentUtil.findSASHome(installerBase.getPath()));
        // Config/Lev1/Web lies outside SASHome, so no home is found and null is returned.
        assertNull(SASDeploymentUtil.findSASHome(configBase.getParentFile().getParent()));
    }
}
