/*
 * Looks up the bean named "hostComputerProvider" in the shared service bean context and casts it
 * to the host computer provider interface. If the lookup or the cast throws, the error is logged
 * and null is returned, so every caller must check for null before using the result.
 */
package com.weltedex.db.consumer;

import com.weltedex.common.framework.spring.ServiceBeanContext;
import com.weltedex.dubbo.interprovider.platform.IHostComputerProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseManagerConsumer {

    private static final Logger log = LoggerFactory.getLogger(DatabaseManagerConsumer.class);

    /**
     * 获取 HostComputerProvider ServiceBean
     *
     * @return 获取失败时返回 null
     */
    public static IHostComputerProvider getHostComputerProvider() {
        try {
            IHostComputerProvider hostComputerProvider =
                    (IHostComputerProvider) ServiceBeanContext.getInstance().getBean("hostComputerProvider");
            return hostComputerProvider;
        } catch (Exception e) {
            log.error("获取 getHostComputerProvider ServiceBean 失败！", e);
        }
        return null;
    }

}
