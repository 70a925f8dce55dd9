/*
 * Runs an optional start-up step that saves chart gallery data to the database through a provider
 * bean fetched from the Spring context. init reads the gallery.init setting and calls initGallery
 * only when it equals yes, ignoring case. The galleryInitFailed flag, which initGallery resets and
 * then sets on failure, decides whether init logs success.
 */
package com.weltedex.dv.utils.init;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.spring.ServiceBeanContext;
import com.weltedex.dubbo.interprovider.dv.IDvImageCategoryProvider;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DVInitReve {

    private static final Logger log = LogManager.getLogger(DVInitReve.class);

    private IDvImageCategoryProvider dvImageCategoryProvider;

    private boolean galleryInitFailed;


    /**
     * 初始化
     *
     */
    public void init(){
        // Any other setting value skips the load but still reaches the success log below.
        if(ConfigHelper.getValue("gallery.init").equalsIgnoreCase("yes")){
            this.initGallery();
            if(galleryInitFailed){
                return;
            }
        }
        log.info("图库初始化成功!");
    }



    /**
     * 初始化图库
     *
     */
    public void initGallery(){
        // Reset before each attempt, so a failure from an earlier call cannot hide the success of
        // this one.
        galleryInitFailed = false;
        dvImageCategoryProvider=(IDvImageCategoryProvider)
                ServiceBeanContext.getInstance().getBean("dvImageCategoryProvider");
        try {
            /** 图表库初始化*/
            dvImageCategoryProvider.savechartGalleryToDB();
        } catch (DubboProviderException d) {
           // A failed load is logged and recorded, so init does not log success.
           galleryInitFailed = true;
           log.error("图库初始化失败", d);
        }
    }

}
