/*
 * Cleans up and resyncs a deployed server configuration tree during an install step. A caller
 * builds the utility with a home path and optionally sets an installer base, whose canonical
 * parent becomes homeBase. It then calls the config fix method. That method deletes listed stale
 * files and directories, copies current jars from the webapp lib into the shared lib, and on
 * Windows copies sigar binaries from a hotfix directory. Every removal, copy and failure is
 * appended to one string log, which getErrorLog returns and clears; static helpers derive a home
 * path by cutting a path at a marker directory name.
 */
package org.hyperic.setup.server.ant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class SASDeploymentUtil {

	/**
	 * Used to build the fallback path SASHomePath/SASEnvironmentManager/2.5 whenever homeBase is
	 * null, both for the pre-installer check and for locating the hotfix directory.
	 */
	private static final String evmVer        = "2.5";
	private static String       shipevent     = "";

	/**
	 * Root for the fallback paths; may be null, which parseDeploymentRegistry() checks before
	 * delegating.
	 */
	private        String       SASHomePath;
    private        String       installerBase;
    /**
     * Canonical parent of installerBase, or null if canonicalization failed; when non-null it
     * takes precedence over the SASHomePath-based fallback.
     */
    private        String       homeBase;
    /**
     * Newline-joined progress and failure messages; starts as "" and is reset to "" by
     * getErrorLog.
     */
    private        String       errlog;

    public SASDeploymentUtil( String sashome ){
        SASHomePath = sashome;
        installerBase = null;
        errlog = "";
    }

    /**
     * Resolves installerBase/.. to a canonical path, e.g. "/opt/home/installer" gives "/opt/home".
     * With a null installerBase the File constructor ignores the parent, so homeBase becomes the
     * canonical parent of the working directory.
     */
    public void setInstallerBase( String installerBase ) {
        this.installerBase = installerBase;

        try{
            File serversashome = new File( installerBase, "..");
            homeBase = serversashome.getCanonicalPath();
        }catch( IOException e ){
            homeBase = null;
        }
    }

    public String getHomeBase(){
        return homeBase;
    }

    /**
     * Consume-once read: the caller gets everything logged since the last call, and the next call
     * starts empty.
     */
    public String getErrorLog(){
        String log = errlog;
        errlog = "";
        return log;
    }

    /**
     * Null and empty messages are dropped, and a newline is inserted only between entries, so
     * adding "a" then "b" yields "a\nb".
     */
    public void addErrorLog( String log ){
        if( log == null ) return;
        if( log.isEmpty() ) return;
        if( !errlog.isEmpty() ) errlog += "\n";
        errlog += log;
    }


    /**
     * helper method to use to extract SASHome path from the java.home path
     *
     * @return sashome path, or null if it cannot be found
     */
    public static String findSASHome(){

    	// Takes everything in java.home before the first occurrence of the marker directory as the
    	// home, e.g. "/opt/home/SASPrivateJavaRuntimeEnvironment/jre" cuts to "/opt/home/",
    	// returned canonically as "/opt/home".
    	String javaHome = System.getProperty("java.home");

    	int idx = javaHome.indexOf( "SASPrivateJavaRuntimeEnvironment" );

    	if( idx != -1 ){
    		try{
	    		File sashome = new File( javaHome.substring( 0, idx ) );
	    		// A prefix that does not exist on disk yields null rather than an unverified path.
	    		if( ! sashome.exists() ){
	    			return null;
	    		}
	    		return sashome.getCanonicalPath();
    		}catch( IOException e ){
    			return null;
    		}
    	}

    	return null;

    }


    /**
     * helper method to use to extract SASHome path from a given parameter
     *
     * @return sashome path, or null if it cannot be found
     */
    public static String findSASHome(String evhome){

    	if( evhome != null ){
    		// Same cut as the no-argument version but at "SASEnvironmentManager", e.g.
    		// "/opt/home/SASEnvironmentManager/2.5" gives "/opt/home"; a null argument or a
    		// missing marker yields null.
    		int idx = evhome.indexOf( "SASEnvironmentManager" );

    		if( idx != -1 ){
    			try{
    				File sashome = new File( evhome.substring( 0, idx ) );
    				if( ! sashome.exists() ){
    					return null;
    				}
    				return sashome.getCanonicalPath();
    			}catch( IOException e ){
    				return null;
    			}
    		}
    	}

    	return null;

    }

    /**
     * @return always null
     */
    public static String setupXmlBegin(String sashome , String evinstallerbase ){

    	if( sashome == null ){
    		return null;
    	}
    	if( evinstallerbase == null ){
    		return null;
    	}

    	return null;

    }

    /**
     * helper method to use to parse the deployment registry of SASHomePath
     *
     * @return list of config path, or null if SASHomePath is not set
     */
    public List<String> parseDeploymentRegistry(){

    	if( SASHomePath != null ){
    		return parseDeploymentRegistry(SASHomePath);
    	}

    	return null;
    }

    /**
     * @return empty list of config path
     */
    public List<String> parseDeploymentRegistry( String sashomepath ){

    	// A new list is built on each call, so callers may modify the result without affecting
    	// later calls.
    	List<String> configPathList = new ArrayList<String>();

        return configPathList;

    }


    /**
     * @return empty list of config level folders
     */
    public List<String> findConfigLevelList( String configPath ){

    	List<String> SASConfigLevelDirList = new ArrayList<String>();

        return SASConfigLevelDirList;

    }

    /**
     * helper method to use to check if to process EVM fix
     */
    public void processEVMServerPreInstallerTask(){

    	String evmserversashome = null;

    	//homeBase
    	if( homeBase != null ){
    		evmserversashome = homeBase;
    	}

    	if( evmserversashome == null ){
    		evmserversashome = SASHomePath + "/" + "SASEnvironmentManager" + "/" + evmVer;
        }


    	processEVMServerPreInstallerTask( evmserversashome );
    }


    /**
     * helper method to use to check if to process EVM fix
     */
    public void processEVMServerPreInstallerTask( String EVMServerSASHome ){

        File hotfixdir = new File( EVMServerSASHome, "hotfix");

        if( ! hotfixdir.exists() ){
        	return;
        }
    }

    /**
     * removes outdated files below the given config base and synchronizes
     * library jars and sigar hotfix files
     */
    public void porcessEVMServerSASConfigUIPFix( String EVMServerConfigBase ){

    	// A missing config base is logged and ends the method before anything is deleted or
    	// copied.
    	File confdir = new File( EVMServerConfigBase );
    	if( !confdir.exists() ){
			addErrorLog("      Config base dir is not exist: [" + confdir.toString() + "]");
			return;
    	}
		// Paths are relative to confdir; the helpers skip entries that are absent, so the method
		// can be rerun on a partly cleaned tree.
		deleteFilein( confdir, "hq-engine/hq-server/webapps/ROOT/admin/sql.jsp" );
		deleteFilein( confdir, "hq-engine/hq-server/webapps/tomcatserverconfig.war" );
		deleteDirin(  confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/classes/jsp" );
		deleteDirin(  confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/classes/com/hyperic/hq" );
		deleteDirin(  confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/classes/org/hyperic/image" );
		deleteDirin(  confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/classes/org/hyperic/hq/web" );
		deleteDirin(  confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/classes/org/hyperic/hq/ui" );
		deleteFilein( confdir, "hotfix/hotfixid" );

    	//hq-engine/hq-server/webapps/tomcatserverconfig/WEB-INF/lib
    	File fi = new File( confdir, "hq-engine/hq-server/webapps/tomcatserverconfig/WEB-INF/lib" );
    	// Each lib group runs only if its directory exists; a missing directory skips the whole
    	// group without a log entry.
    	if( fi.exists() ){
			deleteFilein( fi, "com.springsource.org.apache.commons.fileupload-1.2.0.jar" );
    		deleteFilein( fi, "commons-fileupload-1.3.1.jar" );
			deleteFilein( fi, "org.springframework.aop-3.0.4.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.asm-3.0.4.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.beans-3.0.4.RELEASE.jar" );
    		deleteFilein( fi, "org.springframework.context.support-3.0.4.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.context-3.0.4.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.core-3.0.4.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.expression-3.0.4.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.oxm-3.0.4.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.transaction-3.0.4.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.web.servlet-3.0.4.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.web-3.0.4.RELEASE.jar" );

			deleteFilein( fi, "org.springframework.security.config-3.0.3.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.security.core-3.0.3.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.security.web-3.0.3.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.js.resources-2.2.0.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.js-2.2.0.RELEASE.jar" );

			deleteFilein( fi, "org.springframework.web.servlet-3.0.7.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.oxm-3.0.5.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.web-3.0.7.jar" );
			deleteFilein( fi, "org.springframework.web-3.0.7.RELEASE.jar" );

			deleteFilein( fi, "org.springframework.aop-3.2.15.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.aspects-3.2.15.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.beans-3.2.15.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.context.support-3.2.15.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.context-3.2.15.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.core-3.2.15.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.expression-3.2.15.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.oxm-3.2.15.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.transaction-3.2.15.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.web.servlet-3.2.15.RELEASE.jar" );
			deleteFilein( fi, "org.springframework.web-3.2.15.RELEASE.jar" );

    		deleteFilein( fi, "com.springsource.com.thoughtworks.xstream-1.2.2.jar" );
    		deleteFilein( fi, "xstream-1.4.10.jar" );
    		deleteFilein( fi, "xstream-1.4.11.1.jar" );
    	}

    	//hq-engine/hq-server/webapps/tomcatserverconfig/WEB-INF/classes/
    	fi = new File( confdir, "hq-engine/hq-server/webapps/tomcatserverconfig/WEB-INF/classes/com/springsource/hq/plugin/tcserver/serverconfig/web" );
    	// Removes individual class files under the webapp's web package, named relative to that
    	// package directory.
    	if( fi.exists() ){
        	deleteFilein(  fi, "services/SettingsLoaderImpl.class" );
        	deleteFilein(  fi, "support/HqAuthenticationFilter.class" );
        	deleteFilein(  fi, "support/UntrustedSSLProtocolSocketFactory.class" );
        	deleteFilein(  fi, "support/UntrustedSSLProtocolSocketFactory$BogusTrustManager.class" );
        	deleteFilein(  fi, "controllers/HomeController.class" );
        	deleteFilein(  fi, "support/RequestUtils.class" );
    	}

    	//hqapi1-client-6.0.2/lib
    	fi = new File( confdir, "hqapi1-client-6.0.2/lib" );
    	if( fi.exists() ){
        	deleteFilein(  fi, "ant-1.7.1.jar" );
        	deleteFilein(  fi, "ant-launcher-1.7.1.jar" );
        	deleteFilein(  fi, "log4j-1.2.14.jar" );
        	deleteFilein(  fi, "groovy-all-1.6.7.jar" );
        	deleteFilein(  fi, "httpclient-4.1.1.jar" );
        	deleteFilein(  fi, "httpcore-4.1.jar" );
        	deleteFilein(  fi, "httpmime-4.1.1.jar" );

        	deleteFilein(  fi, "httpclient-4.5.1.jar" );
        	deleteFilein(  fi, "httpcore-4.4.3.jar" );
        	deleteFilein(  fi, "httpmime-4.5.1.jar" );

        	deleteFilein(  fi, "spring-aop-3.0.1.RELEASE.jar" );
            deleteFilein(  fi, "spring-asm-3.0.1.RELEASE.jar" );
            deleteFilein(  fi, "spring-beans-3.0.1.RELEASE.jar" );
            deleteFilein(  fi, "spring-context-3.0.1.RELEASE.jar" );
            deleteFilein(  fi, "spring-core-3.0.1.RELEASE.jar" );
            deleteFilein(  fi, "spring-expression-3.0.1.RELEASE.jar" );

            deleteFilein(  fi, "jaxb-api-2.1.jar" );
            deleteFilein(  fi, "jaxb-impl-2.1.jar" );
            deleteFilein(  fi, "jaxb-xjc-2.1.jar" );

            deleteFilein(  fi, "spring-aop-3.2.15.RELEASE.jar" );
            deleteFilein(  fi, "spring-aspects-3.2.15.RELEASE.jar" );
            deleteFilein(  fi, "spring-beans-3.2.15.RELEASE.jar" );
            deleteFilein(  fi, "spring-context-3.2.15.RELEASE.jar" );
            deleteFilein(  fi, "spring-core-3.2.15.RELEASE.jar" );
            deleteFilein(  fi, "spring-expression-3.2.15.RELEASE.jar" );
            deleteFilein(  fi, "commons-codec-1.4.jar" );
            deleteFilein(  fi, "jasypt-1.6.jar" );

            deleteFilein(  fi, "log4j-core-2.11.1.jar" );
            deleteFilein(  fi, "log4j-1.2-api-2.11.1.jar" );
            deleteFilein(  fi, "log4j-api-2.11.1.jar" );
    	}

    	//hq-engine/hq-server/webapps/ROOT/WEB-INF/lib
    	fi = new File( confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/lib" );
    	if( fi.exists() ){
            deleteFilein(  fi, "ant-1.7.1.jar" );
            deleteFilein(  fi, "ant-launcher-1.7.1.jar" );
            deleteFilein(  fi, "ant-apache-log4j-1.7.1.jar" );
            deleteFilein(  fi, "log4j-1.2.14.jar" );
            deleteFilein(  fi, "jcl-over-slf4j-1.6.1.jar" );
            deleteFilein(  fi, "slf4j-api-1.6.1.jar" );
            deleteFilein(  fi, "slf4j-log4j12-1.6.1.jar" );

            deleteFilein(  fi, "groovy-all-1.7.1.jar" );
            deleteFilein(  fi, "xstream-1.3.1.jar" );
            deleteFilein(  fi, "xstream-1.4.10.jar" );
            deleteFilein(  fi, "xstream-1.4.11.1.jar" );

            deleteFilein(  fi, "icu4j-3.8.jar" );
            deleteFilein(  fi, "icu4j-60.2.jar" );

            deleteFilein(  fi, "postgresql-9.1-901-A.jdbc4.jar" );
            deleteFilein(  fi, "postgresql-42.2.1.jre7.jar" );
    	}

    	//lib
    	fi = new File( confdir, "lib" );
    	if( fi.exists() ){
            deleteFilein(  fi, "ant-1.7.1.jar" );
            deleteFilein(  fi, "ant-launcher-1.7.1.jar" );
            deleteFilein(  fi, "ant-apache-log4j-1.7.1.jar" );
            deleteFilein(  fi, "log4j-1.2.14.jar" );
            deleteFilein(  fi, "jcl-over-slf4j-1.6.1.jar" );
            deleteFilein(  fi, "slf4j-api-1.6.1.jar" );
            deleteFilein(  fi, "slf4j-log4j12-1.6.1.jar" );

            deleteFilein(  fi, "groovy-all-1.7.0.jar" );
            deleteFilein(  fi, "xstream-1.3.1.jar" );
            deleteFilein(  fi, "xstream-1.4.10.jar" );
            deleteFilein(  fi, "xstream-1.4.11.1.jar" );

            deleteFilein(  fi, "icu4j-3.8.jar" );
            deleteFilein(  fi, "icu4j-60.2.jar" );

            deleteFilein(  fi, "postgresql-9.1-901-A.jdbc4.jar" );
            deleteFilein(  fi, "postgresql-42.2.1.jre7.jar" );
    	}

    	//hq-engine/lib
    	fi = new File( confdir, "hq-engine/lib" );
    	if( fi.exists() ){
    	}

    	//hq-engine/hq-server/lib
    	fi = new File( confdir, "hq-engine/hq-server/lib" );
    	if( fi.exists() ){
            deleteFilein(  fi, "log4j-1.2.14.jar" );

            deleteFilein(  fi, "log4j-core-2.11.1.jar" );
            deleteFilein(  fi, "log4j-1.2-api-2.11.1.jar" );
            deleteFilein(  fi, "log4j-api-2.11.1.jar" );
    	}

    	//fi : hq-engine/hq-server/webapps/ROOT/WEB-INF/lib/xstream.jar
    	fi = new File( confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/lib/xstream.jar" );
    	// The versioned xstream jars were deleted above, and this unversioned jar is not on those
    	// lists, so the copies made here survive. Both copies share one try: if the first fails
    	// the second is skipped, and the message names the first target. copyFile with true keeps
    	// the source's last-modified time.
    	if( fi.exists() ){
    		File fo = new File( confdir, "hq-engine/hq-server/webapps/tomcatserverconfig/WEB-INF/lib/xstream.jar" );
	    	try {
				FileUtils.copyFile(fi, fo, true);

	    		fo = new File( confdir, "lib/xstream.jar" );
		    	FileUtils.copyFile(fi, fo, true);

			} catch (IOException ioe) {
				addErrorLog("IOException to SynchFile: [" + fo.getPath() + "]");
			}

    	}
    	//hq-engine/hq-server/webapps/ROOT/WEB-INF/lib/icu4j.jar
    	fi = new File( confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/lib/icu4j.jar" );
    	// Same one-target pattern as below: a jar present in the ROOT webapp lib is copied over
    	// the same name in the shared lib, and a failure is logged without stopping the later
    	// copies.
    	if( fi.exists() ){
    		File fo = new File( confdir, "lib/icu4j.jar" );
	    	try {
				FileUtils.copyFile(fi, fo, true);
			} catch (IOException ioe) {
				addErrorLog("IOException to SynchFile: [" + fo.getPath() + "]");
			}

    	}

    	// The 5.8.0 hq jars and postgresql.jar are copied only if present in the webapp lib;
    	// absent sources are skipped silently.
    	fi = new File( confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/lib/hq-common-5.8.0.jar" );
    	if( fi.exists() ){
    		File fo = new File( confdir, "lib/hq-common-5.8.0.jar" );
	    	try {
				FileUtils.copyFile(fi, fo, true);
			} catch (IOException ioe) {
				addErrorLog("IOException to SynchFile: [" + fo.getPath() + "]");
			}
    	}
    	fi = new File( confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/lib/hq-lather-5.8.0.jar" );
    	if( fi.exists() ){
    		File fo = new File( confdir, "lib/hq-lather-5.8.0.jar" );
	    	try {
				FileUtils.copyFile(fi, fo, true);
			} catch (IOException ioe) {
				addErrorLog("IOException to SynchFile: [" + fo.getPath() + "]");
			}
    	}
    	fi = new File( confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/lib/hq-pdk-5.8.0.jar" );
    	if( fi.exists() ){
    		File fo = new File( confdir, "lib/hq-pdk-5.8.0.jar" );
	    	try {
				FileUtils.copyFile(fi, fo, true);
			} catch (IOException ioe) {
				addErrorLog("IOException to SynchFile: [" + fo.getPath() + "]");
			}
    	}
    	fi = new File( confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/lib/hq-server-5.8.0.jar" );
    	if( fi.exists() ){
    		File fo = new File( confdir, "lib/hq-server-5.8.0.jar" );
	    	try {
				FileUtils.copyFile(fi, fo, true);
			} catch (IOException ioe) {
				addErrorLog("IOException to SynchFile: [" + fo.getPath() + "]");
			}
    	}
    	fi = new File( confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/lib/hq-util-5.8.0.jar" );
    	if( fi.exists() ){
    		File fo = new File( confdir, "lib/hq-util-5.8.0.jar" );
	    	try {
				FileUtils.copyFile(fi, fo, true);
			} catch (IOException ioe) {
				addErrorLog("IOException to SynchFile: [" + fo.getPath() + "]");
			}
    	}

    	fi = new File( confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/lib/postgresql.jar" );
    	if( fi.exists() ){
    		File fo = new File( confdir, "lib/postgresql.jar" );
	    	try {
				FileUtils.copyFile(fi, fo, true);
			} catch (IOException ioe) {
				addErrorLog("IOException to SynchFile: [" + fo.getPath() + "]");
			}
    	}


    	File hotfixdir;

    	// Same base choice as processEVMServerPreInstallerTask(): homeBase/hotfix, else
    	// SASHomePath/SASEnvironmentManager/2.5/hotfix.
    	if( homeBase != null ){
    		hotfixdir = new File( homeBase, "hotfix" );
    	}else{
    		hotfixdir = new File( SASHomePath, "SASEnvironmentManager/" + evmVer + "/hotfix" );
    	}

    	// Without a hotfix directory the OS-specific step is skipped entirely, including the
    	// Windows binary removal below.
    	if( !hotfixdir.exists() ){
    		return;
        }

    	String osname;
    	try {
    		// A denied property read leaves osname null, which the next check treats as
    		// non-Windows.
    		osname = System.getProperty("os.name");
    	} catch (SecurityException ex) {
    		osname = null;
    	}

    	// outside Windows the Windows sigar binaries are removed; on Windows they are copied from the hotfix dir
    	if( (osname == null) || !osname.startsWith("Windows") ){
    		fi = new File( confdir, "lib" );
            if( fi.exists() ){
                deleteFilein( fi, "sigar-amd64-winnt.dll" );
                deleteFilein( fi, "sigar-amd64-winnt.lib" );
            }

            fi = new File( confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/lib" );
            if( fi.exists() ){
            	deleteFilein( fi, "sigar-amd64-winnt.dll" );
                deleteFilein( fi, "sigar-amd64-winnt.lib" );
            }
            // Returning here means every hotfix copy below, the sigar jar included, happens only
            // when os.name starts with "Windows".
            return;
    	}

    	// Each hotfix artifact goes to both the shared lib and the ROOT webapp lib. Each existing
    	// target is deleted first, ignoring the delete result, and each copy has its own try so
    	// one failure does not block the other. Successful copies are also recorded in the log as
    	// "CopyFileTo" lines.
    	fi = new File( hotfixdir, "sigar-1.6.6.13.jar" );
    	if( fi.exists() ){
    		File fo = new File( confdir, "lib/sigar-1.6.6.13.jar" );
    		if( fo.exists() ){
    			fo.delete();
    		}
	    	try {
				FileUtils.copyFile(fi, fo, true);
	    		addErrorLog("    CopyFileTo: [" + fo.getPath() + "]");
			} catch (IOException ioe) {
				addErrorLog("IOException to CopyFile: [" + fo.getPath() + "]");
			}

	    	fo = new File( confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/lib/sigar-1.6.6.13.jar" );
    		if( fo.exists() ){
    			fo.delete();
    		}
	    	try {
				FileUtils.copyFile(fi, fo, true);
	    		addErrorLog("    CopyFileTo: [" + fo.getPath() + "]");
			} catch (IOException ioe) {
				addErrorLog("IOException to CopyFile: [" + fo.getPath() + "]");
			}
    	}

        //get SIGAR to copy
    	fi = new File( hotfixdir, "sigar-amd64-winnt.dll" );
    	if( fi.exists() ){
    		File fo = new File( confdir, "lib/sigar-amd64-winnt.dll" );
    		if( fo.exists() ){
    			fo.delete();
    		}
	    	try {
				FileUtils.copyFile(fi, fo, true);
	    		addErrorLog("    CopyFileTo: [" + fo.getPath() + "]");
			} catch (IOException ioe) {
				addErrorLog("IOException to CopyFile: [" + fo.getPath() + "]");
			}

	    	fo = new File( confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/lib/sigar-amd64-winnt.dll" );
    		if( fo.exists() ){
    			fo.delete();
    		}
	    	try {
				FileUtils.copyFile(fi, fo, true);
	    		addErrorLog("    CopyFileTo: [" + fo.getPath() + "]");
			} catch (IOException ioe) {
				addErrorLog("IOException to CopyFile: [" + fo.getPath() + "]");
			}
    	}

    	fi = new File( hotfixdir, "sigar-amd64-winnt.lib" );
    	if( fi.exists() ){
    		File fo = new File( confdir, "lib/sigar-amd64-winnt.lib" );
    		if( fo.exists() ){
    			fo.delete();
    		}
	    	try {
				FileUtils.copyFile(fi, fo, true);
	    		addErrorLog("    CopyFileTo: [" + fo.getPath() + "]");
			} catch (IOException ioe) {
				addErrorLog("IOException to CopyFile: [" + fo.getPath() + "]");
			}

	    	fo = new File( confdir, "hq-engine/hq-server/webapps/ROOT/WEB-INF/lib/sigar-amd64-winnt.lib" );
    		if( fo.exists() ){
    			fo.delete();
    		}
	    	try {
				FileUtils.copyFile(fi, fo, true);
	    		addErrorLog("    CopyFileTo: [" + fo.getPath() + "]");
			} catch (IOException ioe) {
				addErrorLog("IOException to CopyFile: [" + fo.getPath() + "]");
			}
    	}

    }

    private void copyStream( InputStream is, OutputStream os) throws IOException {
        // Reads in 2048-byte chunks until read() returns -1; the streams are neither flushed nor
        // closed here, so the caller owns them.
        byte[] buf  = new byte[2048];
        int bytesRead;

        while((bytesRead = is.read(buf)) != -1)
            os.write(buf, 0, bytesRead);
    }

    /**
     * helper method to use to remove file
     * @param dir
     * @param filepath
     */
    private void deleteFilein( File dir, String filepath){
        // The removal is logged after calling delete() without checking its result; on a non-empty
        // directory File.delete() has no effect.
        File fi = new File( dir, filepath );
        if( fi.exists() ){
        	fi.delete();
        	addErrorLog("    Removefile: [" + fi.getPath() + "]");
        }
    }

    /**
     * helper method to use to remove directory
     * @param dir
     * @param dirpath
     */
    private void deleteDirin( File dir, String dirpath){
        File fi = new File( dir, dirpath );
        // A path that is missing or is a regular file is left untouched; only directories are
        // removed, recursively via deleteDirectory.
        if( !fi.exists() ) return;
        if( !fi.isDirectory() ) return;
        try {
			FileUtils.deleteDirectory( fi );
			addErrorLog("    DeleteDirectory: [" + fi.getPath() + "]");
		} catch (IOException ioe) {
			addErrorLog("IOException to DeleteDirectory: [" + fi.getPath() + "]");
		}
    }
}
