/*
 * Static lookup helpers that fetch provider objects by name from the ServiceBeanContext singleton
 * and cast each to its interface. Every getter does the same thing: it looks the bean up under a
 * fixed name, casts it and returns it. If the lookup or the cast throws, the getter reports the
 * exception and returns null instead. Nothing is cached, so each call does a fresh lookup. Callers
 * must check for null; InitDBReve instead calls findAll() directly on the backup task providers
 * and relies on its own catch blocks.
 */
package com.weltedex.db.utils.init;

import com.weltedex.common.framework.spring.ServiceBeanContext;
import com.weltedex.dubbo.interprovider.db.IAuthorizeDataProvider;
import com.weltedex.dubbo.interprovider.db.IAuthorizeFileProvider;
import com.weltedex.dubbo.interprovider.db.IAuthorizeUserProvider;
import com.weltedex.dubbo.interprovider.db.IDataBackupDetailProvider;
import com.weltedex.dubbo.interprovider.db.IDataBackupRuleProvider;
import com.weltedex.dubbo.interprovider.db.IDataBackupTaskLogProvider;
import com.weltedex.dubbo.interprovider.db.IDataBackupTaskProvider;
import com.weltedex.dubbo.interprovider.db.IDataExportMetadataProvider;
import com.weltedex.dubbo.interprovider.db.IDataExportProvider;
import com.weltedex.dubbo.interprovider.db.IDataImportProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataAssociateProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataRdbmsInfoProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataTypeProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataVersionProvider;
import com.weltedex.dubbo.interprovider.db.IFileBackupLogProvider;
import com.weltedex.dubbo.interprovider.db.IFileBackupProvider;
import com.weltedex.dubbo.interprovider.db.IFileBackupTaskProvider;
import com.weltedex.dubbo.interprovider.db.IFileExportLogProvider;
import com.weltedex.dubbo.interprovider.db.IFileExportProvider;
import com.weltedex.dubbo.interprovider.db.IFileImportLogProvider;
import com.weltedex.dubbo.interprovider.db.IFileImportProvider;
import com.weltedex.dubbo.interprovider.db.IFileSystemConfigProvider;
import com.weltedex.dubbo.interprovider.db.IFileSystemStorageProvider;
import com.weltedex.dubbo.interprovider.db.IIndexBrowseDataProvider;
import com.weltedex.dubbo.interprovider.db.IIndexDoctypeProvider;
import com.weltedex.dubbo.interprovider.db.IIndexManagerProvider;
import com.weltedex.dubbo.interprovider.db.IIndexRuleProvider;
import com.weltedex.dubbo.interprovider.db.IPanelAggregationProvider;
import com.weltedex.dubbo.interprovider.db.IPanelDBProvider;
import com.weltedex.dubbo.interprovider.db.IPanelFileProvider;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Every member is static and no field keeps a looked-up provider, so each getter call goes back to
 * ServiceBeanContext.getInstance().
 */
public class DBManagerServiceBean {
	
	/**
	 * Only getAuthorizeFileService and the getters from getDbPanelService onward report through
	 * this logger. The rest call printStackTrace, which writes to standard error outside the log4j
	 * configuration.
	 */
	private static final Logger log = LogManager.getLogger(DBManagerServiceBean.class);
	
	public static IAuthorizeUserProvider getAuthorizeUserService() {
		// Starting at null gives the return below a value on the failure path, where the catch
		// leaves the assignment undone.
		IAuthorizeUserProvider authorizeUserService = null;
		try {
			authorizeUserService =  (IAuthorizeUserProvider)ServiceBeanContext.getInstance().getBean("authorizeUserProvider");
		} catch (Exception e) {
			// The catch covers Exception only. A ClassCastException from a wrongly typed bean is
			// swallowed here, but an Error such as a missing class still propagates to the caller.
			e.printStackTrace();
		}
		
		return authorizeUserService;
	}
	
	/**
	 * The getter name drops the Database prefix that the bean name keeps, so search for
	 * databaseMetaDataProvider, not the method name, when tracing the registration.
	 */
	public static IDatabaseMetaDataProvider getMetaDataService() {
		IDatabaseMetaDataProvider metaDataService = null;
		try {
			metaDataService =  (IDatabaseMetaDataProvider)ServiceBeanContext.getInstance().getBean("databaseMetaDataProvider");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return metaDataService;
	}
	
	public static IDatabaseMetaDataVersionProvider getMetaDataVersionService() {
		IDatabaseMetaDataVersionProvider metaDataVersionService = null;
		try {
			metaDataVersionService =  (IDatabaseMetaDataVersionProvider)ServiceBeanContext.getInstance().getBean("databaseMetaDataVersionProvider");
		} catch (Exception e) {
			// A null return can mean either an absent bean or a failed cast. Only the stack trace
			// on standard error tells the two apart.
			e.printStackTrace();
		}
		
		return metaDataVersionService;
	}
	
	public static IDatabaseManagerProvider getDatabaseManagerService() {
		IDatabaseManagerProvider databaseManagerService = null;
		try {
			databaseManagerService =  (IDatabaseManagerProvider)ServiceBeanContext.getInstance().getBean("databaseManagerProvider");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return databaseManagerService;
	}
	
	public static IDatabaseMetaDataRdbmsInfoProvider getMetaDataRdbmsInfoService() {
		IDatabaseMetaDataRdbmsInfoProvider metaDataRdbmsInfoService = null;
		try {
			metaDataRdbmsInfoService =  (IDatabaseMetaDataRdbmsInfoProvider)ServiceBeanContext.getInstance().getBean("databaseMetaDataRdbmsInfoProvider");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return metaDataRdbmsInfoService;
	}
	
	/**
	 * Associations have their own bean, separate from databaseMetaDataProvider, so this getter can
	 * return null while getMetaDataService succeeds.
	 */
	public static IDatabaseMetaDataAssociateProvider getDatabaseMetaDataAssociateService() {
		IDatabaseMetaDataAssociateProvider databaseMetaDataAssociateService = null;
		try {
			databaseMetaDataAssociateService =  (IDatabaseMetaDataAssociateProvider)ServiceBeanContext.getInstance().getBean("databaseMetaDataAssociateProvider");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return databaseMetaDataAssociateService;
	}
	
	/**
	 * Export and import are separate beans, so a deployment providing only one makes the other
	 * getter return null independently.
	 */
	public static IDataExportProvider getDataExportService() {
		IDataExportProvider dataExportService = null;
		try {
			dataExportService =  (IDataExportProvider)ServiceBeanContext.getInstance().getBean("dataExportProvider");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataExportService;
	}
	
	public static IDataImportProvider getDataImportService() {
		IDataImportProvider dataImportService = null;
		try {
			dataImportService =  (IDataImportProvider)ServiceBeanContext.getInstance().getBean("dataImportProvider");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataImportService;
	}
	
	public static IIndexRuleProvider getIndexRuleService() {
		IIndexRuleProvider indexRuleService = null;
		try {
			indexRuleService =  (IIndexRuleProvider)ServiceBeanContext.getInstance().getBean("indexRuleProvider");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return indexRuleService;
	}
	
	/**
	 * Backup task logs and details are beans separate from the backup task itself, so each can
	 * resolve to null independently of getDataBackupTaskService.
	 */
	public static IDataBackupTaskLogProvider getDataBackupTaskLogService() {
		IDataBackupTaskLogProvider dataBackupTaskLogService = null;
		try {
			dataBackupTaskLogService =  (IDataBackupTaskLogProvider)ServiceBeanContext.getInstance().getBean("dataBackupTaskLogProvider");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataBackupTaskLogService;
	}
	
	public static IDataBackupDetailProvider getDataBackupDetailService() {
		IDataBackupDetailProvider dataBackupDetailService = null;
		try {
			dataBackupDetailService =  (IDataBackupDetailProvider)ServiceBeanContext.getInstance().getBean("dataBackupDetailProvider");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataBackupDetailService;
	}
	
	/**
	 * startDataBackUpJob in InitDBReve calls findAll() straight on this result. A null here
	 * becomes a NullPointerException in that method's outer catch, is logged there as a failed
	 * data backup initialisation, and no backup jobs are scheduled.
	 */
	public static IDataBackupTaskProvider getDataBackupTaskService() {
		IDataBackupTaskProvider backupTaskService = null;
		try {
			backupTaskService =  (IDataBackupTaskProvider)ServiceBeanContext.getInstance().getBean("dataBackupTaskProvider");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return backupTaskService;
	}
	
	public static IDataBackupRuleProvider getDataBackupRuleService() {
		IDataBackupRuleProvider dataBackupRuleService = null;
		try {
			dataBackupRuleService =  (IDataBackupRuleProvider)ServiceBeanContext.getInstance().getBean("dataBackupRuleProvider");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataBackupRuleService;
	}
	
	/**
	 * The getter name shortens the bean name fileSystemStorageProvider to FileStorage.
	 */
	public static IFileSystemStorageProvider getFileStorageService() {
		IFileSystemStorageProvider fileStorageService = null;
		try {
			fileStorageService =  (IFileSystemStorageProvider)ServiceBeanContext.getInstance().getBean("fileSystemStorageProvider");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return fileStorageService;
	}
	
	public static IFileSystemConfigProvider getFileSystemConfigService() {
		IFileSystemConfigProvider systemConfigService = null;
		try {
			systemConfigService =  (IFileSystemConfigProvider)ServiceBeanContext.getInstance().getBean("fileSystemConfigProvider");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return systemConfigService;
	}
	
	/**
	 * Data, file and user authorisation use three distinct beans: authorizeDataProvider here, and
	 * authorizeFileProvider and authorizeUserProvider elsewhere in this class.
	 */
	public static IAuthorizeDataProvider getAuthorizeDataService() {
		IAuthorizeDataProvider authorizeDataService = null;
		try {
			authorizeDataService =  (IAuthorizeDataProvider)ServiceBeanContext.getInstance().getBean("authorizeDataProvider");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return authorizeDataService;
	}
	
	public static IDatabaseMetaDataTypeProvider getMetaDataTypeService() {
		IDatabaseMetaDataTypeProvider  metaDataTypeService = null;
		try {
			metaDataTypeService =  (IDatabaseMetaDataTypeProvider)ServiceBeanContext.getInstance().getBean("databaseMetaDataTypeProvider");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return metaDataTypeService;
	}
	
    /**
     * Only the layout differs here; the chained getBean call is the same lookup as in the other
     * getters.
     */
    public static IDataExportMetadataProvider getDataExportMetadataService() {
        IDataExportMetadataProvider dataExportMetadataService = null;
        try {
            dataExportMetadataService = (IDataExportMetadataProvider) ServiceBeanContext.getInstance()
                                                                                        .getBean("dataExportMetadataProvider");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataExportMetadataService;
    }
    
    /**
     * Index rules, the index manager, doctypes and browse data each come from a different bean,
     * and none of these getters depends on another.
     */
    public static IIndexManagerProvider getIndexManagerService() {
    	IIndexManagerProvider indexManagerService = null;
    	try {
    		indexManagerService = (IIndexManagerProvider)ServiceBeanContext.getInstance().getBean("indexManagerProvider");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return indexManagerService;
    }
    
    public static IIndexDoctypeProvider getIndexDoctypeService() {
    	IIndexDoctypeProvider indexDoctypeService = null;
    	try{
    		indexDoctypeService = (IIndexDoctypeProvider)ServiceBeanContext.getInstance().getBean("indexDoctypeProvider");
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	return indexDoctypeService;
    }
    
    /**
     * This getter reports failure through the class logger instead of printStackTrace.
     */
    public static IAuthorizeFileProvider getAuthorizeFileService() {
        IAuthorizeFileProvider authorizeFileService = null;
        try {
            authorizeFileService = (IAuthorizeFileProvider) ServiceBeanContext.getInstance()
                                                                              .getBean("authorizeFileProvider");
        } catch (Exception e) {
            // Passing the exception as the message makes log4j record only its toString(), without
            // the stack trace that the two-argument error calls below include.
            log.error(e);
        }

        return authorizeFileService;
    }
    
    /**
     * Returns from inside the try on success, so the trailing return null is reached only after
     * the catch; the outcome matches the null-initialised getters.
     */
    public static IIndexBrowseDataProvider getIndexBrowseDataService() {
    	try {
    		IIndexBrowseDataProvider indexBrowseDataService = (IIndexBrowseDataProvider)ServiceBeanContext.getInstance().getBean("indexBrowseDataProvider");
			return indexBrowseDataService;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    public static IPanelDBProvider getDbPanelService() {
        IPanelDBProvider dbPanelService = null;
        try {
            dbPanelService = (IPanelDBProvider) ServiceBeanContext.getInstance()
                                                                        .getBean("panelDBProvider");
        } catch (Exception e) {
            // The two-argument error call logs this message together with the exception and its
            // stack trace through log4j.
            log.error("Get IPanelDBChartService instance by spring context fail.", e);
        }
        return dbPanelService;
    }
    
    public static IPanelFileProvider getPanelFileService() {
        IPanelFileProvider panelFileService = null;
        try {
            panelFileService = (IPanelFileProvider) ServiceBeanContext.getInstance().getBean("panelFileProvider");
        } catch (Exception e) {
            log.error("Get IPanelFileChartService instance by spring context fail.", e);
        }
        return panelFileService;
    }
    
    /**
     * Panel aggregation is a third panel bean beside panelDBProvider and panelFileProvider, with
     * the same null-on-failure result and logged stack trace.
     */
    public static IPanelAggregationProvider getPanelAggregationService() {
        IPanelAggregationProvider panelAggregationService = null;
        try {
            panelAggregationService = (IPanelAggregationProvider) ServiceBeanContext.getInstance()
                                                                                    .getBean("panelAggregationProvider");
        } catch (Exception e) {
            log.error("Get IPanelAggregationProvider instance by spring context fail.", e);
        }
        return panelAggregationService;
    }
    
    /**
     * Import and its log live in separate beans, fileImportProvider and fileImportLogProvider, so
     * either can be missing without affecting the other.
     */
    public static IFileImportProvider getFileImportService() {
        IFileImportProvider fileImportService = null;
        try {
        	fileImportService = (IFileImportProvider) ServiceBeanContext.getInstance().getBean("fileImportProvider");
        } catch (Exception e) {
            log.error("Get IFileSystemDataImportService instance by spring context fail.", e);
        }
        return fileImportService;
    }
    
    public static IFileImportLogProvider getFileImportLogService() {
    	IFileImportLogProvider fileImportLogService = null;
        try {
        	fileImportLogService = (IFileImportLogProvider) ServiceBeanContext.getInstance().getBean("fileImportLogProvider");
        } catch (Exception e) {
            log.error("Get IFileSystemDataImportLogService instance by spring context fail.", e);
        }
        return fileImportLogService;
    }
    
    /**
     * Export and its log mirror the import pair above, each with its own bean name and logged
     * failure message.
     */
    public static IFileExportProvider getFileExportService() {
        IFileExportProvider fileExportService = null;
        try {
        	fileExportService = (IFileExportProvider) ServiceBeanContext.getInstance().getBean("fileExportProvider");
        } catch (Exception e) {
            log.error("Get IFileSystemDataExportService instance by spring context fail.", e);
        }
        return fileExportService;
    }
    
    public static IFileExportLogProvider getFileExportLogService() {
    	IFileExportLogProvider fileExportLogService = null;
        try {
        	fileExportLogService = (IFileExportLogProvider) ServiceBeanContext.getInstance().getBean("fileExportLogProvider");
        } catch (Exception e) {
            log.error("Get IFileSystemDataExportLogService instance by spring context fail.", e);
        }
        return fileExportLogService;
    }
    
    /**
     * initFileSystemDataBackTask in InitDBReve calls findAll() directly on this result. A null
     * here surfaces there as a NullPointerException caught by its handler, and no file backup jobs
     * are scheduled.
     */
    public static IFileBackupTaskProvider getFileBackupTaskService() {
    	IFileBackupTaskProvider fileBackupTaskService = null;
        try {
        	fileBackupTaskService = (IFileBackupTaskProvider) ServiceBeanContext.getInstance().getBean("fileBackupTaskProvider");
        } catch (Exception e) {
            log.error("get fileBackupTaskService instance by spring context fail.", e);
        }
        return fileBackupTaskService;
    }
    
    /**
     * The file backup task, log and backup beans are looked up independently, so one failing
     * leaves the other two getters unaffected.
     */
    public static IFileBackupLogProvider getFileBackupLogService() {
    	IFileBackupLogProvider fileBackupLogService = null;
        try {
        	fileBackupLogService = (IFileBackupLogProvider) ServiceBeanContext.getInstance().getBean("fileBackupLogProvider");
        } catch (Exception e) {
            log.error("get getFileBackupLogService instance by spring context fail.", e);
        }
        return fileBackupLogService;
    }
    
    public static IFileBackupProvider getFileBackupService() {
    	IFileBackupProvider fileBackupService = null;
        try {
        	fileBackupService = (IFileBackupProvider) ServiceBeanContext.getInstance().getBean("fileBackupProvider");
        } catch (Exception e) {
            log.error("get fileBackupService instance by spring context fail.", e);
        }
        return fileBackupService;
    }
}
