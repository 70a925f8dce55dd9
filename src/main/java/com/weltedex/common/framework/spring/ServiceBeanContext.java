package com.weltedex.common.framework.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Looks beans up by name in the Spring context the program loads; that context declares this class as a bean.
 */
public class ServiceBeanContext implements ApplicationContextAware {

    private static final ServiceBeanContext INSTANCE = new ServiceBeanContext();

    private static ApplicationContext context;

    public static ServiceBeanContext getInstance() {
        return INSTANCE;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public Object getBean(String name) {
        return context.getBean(name);
    }
}
