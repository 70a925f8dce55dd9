/*
 * Runs start-up work: init() asks the menu provider to save the initial menus, then reads every
 * monitor type record. For each record whose name is one of five platform names, it fetches the
 * matching provider and has it extract monitor data from that record's ip and port. Providers are
 * looked up by bean name through ServiceBeanContext when needed and kept in fields that each
 * lookup overwrites. A failed menu save is printed and does not stop monitor loading. A
 * DubboProviderException during monitor loading is logged, and every record after it is skipped.
 */
package com.weltedex.platform.init;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.spring.ServiceBeanContext;
import com.weltedex.dubbo.interprovider.platform.IMenuProvider;
import com.weltedex.entity.platform.MonitorType;
import com.weltedex.platform.provider.MonitorPointElasticSearchInfoProviderImpl;
import com.weltedex.platform.provider.MonitorPointHadoopInfoProviderImpl;
import com.weltedex.platform.provider.MonitorPointKafkaInfoProviderImpl;
import com.weltedex.platform.provider.MonitorPointTachyonInfoProviderImpl;
import com.weltedex.platform.provider.MonitorPointZookeeperInfoProviderImpl;
import com.weltedex.platform.provider.MonitorTypeProviderImpl;

import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class InitPlatFormReve {

    private static final Logger log = LogManager.getLogger(InitPlatFormReve.class);

    private IMenuProvider menuProvider;

    private MonitorPointElasticSearchInfoProviderImpl monitorPointElasticSearchInfoProvider;

    private MonitorTypeProviderImpl monitorTypeProvider;

    private MonitorPointKafkaInfoProviderImpl monitorPointKafkaInfoProvider;

    private MonitorPointZookeeperInfoProviderImpl monitorPointZookeeperInfoProvider;

    private MonitorPointHadoopInfoProviderImpl monitorPointHadoopInfoProvider;

    private MonitorPointTachyonInfoProviderImpl monitorPointTachyonInfoProvider;


    public void init() {
        initMenu();
        log.info("系统初始化成功！");
        log.info("收集监控平台日志");
        loadMonitorData();
    }

    private void initMenu() {
        // The cast requires the bean under this name to implement IMenuProvider; a
        // ClassCastException is not caught and leaves init.
        menuProvider = (IMenuProvider) ServiceBeanContext.getInstance().getBean("menuProvider");
        try {
            menuProvider.saveInitMenu();
        } catch (DubboProviderException e) {
            // Printed to standard error rather than the class logger, and init still goes on to
            // load monitor data.
            e.printStackTrace();
        }
    }

    private void loadMonitorData() {

        // The cast is to the concrete class, so the bean named monitorTypeProvider must be that
        // class or a subclass.
        monitorTypeProvider = (MonitorTypeProviderImpl) ServiceBeanContext.getInstance().getBean("monitorTypeProvider");
        try {
            List<MonitorType> typeList = monitorTypeProvider.findAll();
            for (MonitorType monitorType : typeList) {
                switch (monitorType.getName()) {
                    case "elasticsearch":
                        // The lookup repeats for each matching record, so two elasticsearch
                        // records mean two lookups and two extractions in list order.
                        monitorPointElasticSearchInfoProvider = (MonitorPointElasticSearchInfoProviderImpl) ServiceBeanContext.getInstance().getBean("monitorPointElasticSearchInfoProvider");
                        monitorPointElasticSearchInfoProvider.extractMonitorData(monitorType.getIp(), monitorType.getPort());
                        break;
                    case "kafka":
                        monitorPointKafkaInfoProvider = (MonitorPointKafkaInfoProviderImpl) ServiceBeanContext.getInstance().getBean("monitorPointKafkaInfoProvider");
                        monitorPointKafkaInfoProvider.extractMonitorData(monitorType.getIp(), monitorType.getPort());
                        break;
                    case "zookeeper":
                        monitorPointZookeeperInfoProvider = (MonitorPointZookeeperInfoProviderImpl) ServiceBeanContext.getInstance().getBean("monitorPointZookeeperInfoProvider");
                        monitorPointZookeeperInfoProvider.extractMonitorData(monitorType.getIp(), monitorType.getPort());
                        break;
                    case "hadoop":
                        monitorPointHadoopInfoProvider = (MonitorPointHadoopInfoProviderImpl) ServiceBeanContext.getInstance().getBean("monitorPointHadoopInfoProvider");
                        monitorPointHadoopInfoProvider.extractMonitorData(monitorType.getIp(), monitorType.getPort());
                        break;
                    case "tachyon":
                        monitorPointTachyonInfoProvider = (MonitorPointTachyonInfoProviderImpl) ServiceBeanContext.getInstance().getBean("monitorPointTachyonInfoProvider");
                        monitorPointTachyonInfoProvider.extractMonitorData(monitorType.getIp(), monitorType.getPort());
                        break;
                    // Names outside the five cases are skipped without a log line.
                    default:
                        break;
                }
            }
        } catch (DubboProviderException e) {
            // The try spans the whole loop, so records after the failing one are not processed.
            log.error("收集监控平台日志失败", e);
        }
    }
}
