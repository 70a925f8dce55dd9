/*
 * Reads a chart catalogue from an XML file in the configs folder, named by the charts_filename
 * setting. It either returns the catalogue as a tree of category maps or rebuilds the category and
 * chart tables from it. Both public methods parse the file the same way, with external entities
 * turned off, and hand the document to getParseMapFromXMLStream. That method keeps only the
 * categories marked isShow true and, inside them, only the charts whose isShow property is true.
 * savechartGalleryToDB first deletes every stored category and chart one row at a time, then saves
 * the parsed tree.
 */
package com.weltedex.dv.provider;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.tool.FileUtil;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.dv.IDvImageCategoryProvider;
import com.weltedex.dv.mapper.DvImageCategoryMapper;
import com.weltedex.dv.mapper.DvImageDetailMapper;
import com.weltedex.entity.dv.DvImageCategory;
import com.weltedex.entity.dv.DvImageDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ws.rs.QueryParam;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 *@Description:数据可视化图表信息表_目录
 */
public class DvImageCategoryProviderImpl extends DubboBaseInterfaceImpl<DvImageCategory> implements IDvImageCategoryProvider {
    @Autowired
    @Qualifier("dvImageCategoryMapper")
    private DvImageCategoryMapper dvImageCategoryMapper;
    @Autowired
    @QueryParam("dvImageDetailMapper")
    private DvImageDetailMapper dvImageDetailMapper;
    @Override
    public BaseInterfaceMapper<DvImageCategory> getBaseInterfaceMapper() {
        return dvImageCategoryMapper;
    }

    @Override
    public List getImageCatagoryTree() throws DubboProviderException {
        List charts= Lists.newArrayList();
        try{
            SAXReader reader = new SAXReader();
            // 禁止解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            File file = FileUtil.getFile(ConfigHelper.getValue("charts_filename"),"configs/");
            Document doc = reader.read(file);
            // Matches chart elements at any depth under list under charts; each matched element is
            // a category, and its children are the single charts.
            String chartPath="//charts//list//chart";
            charts=getParseMapFromXMLStream(doc,chartPath);
        }catch (Exception e){
            e.printStackTrace();
            throw new DubboProviderException(e.getMessage());
        }
        return charts;
    }
    /**
     * Returns null when the path matches no element, and an empty list when elements match but
     * none passes the isShow filters.
     */
    private static List getParseMapFromXMLStream(Document doc, String parentPath) throws Exception {
        List rowList = doc.selectNodes(parentPath);
        List chartNodes=null;
        if(rowList != null && rowList.size() > 0){
            chartNodes=new ArrayList();
            Iterator iter = rowList.iterator();
            while (iter.hasNext()) {
                Element element = (Element)iter.next();
                String chartId = element.attributeValue("id");
                final String chartName = element.attributeValue("name");
                String chartCode = element.attributeValue("code");
                String isShow_ = element.attributeValue("isShow");
                // The category attribute must be exactly "true" in lower case; any other value, or
                // no attribute, drops the whole category.
                if("true".equals(isShow_)) {
                    List listNode=new ArrayList();
                    Iterator it = element.elementIterator();
                    // Each child element of a category is one chart. Its property children become
                    // name to value pairs, and a repeated name keeps the later value.
                    while (it.hasNext()) {
                        Element elementProperty = (Element)it.next();
                        List<Element> elementList= elementProperty.elements("property");
                        Map<String,String> chart= Maps.newHashMap();
                        boolean isShow=false;
                        for(Element el:elementList){
                            String key=el.attributeValue("name");
                            String value=el.attributeValue("value");
                            chart.put(key,value);
                            // A chart is kept only when it has a property named isShow whose value
                            // is exactly "true".
                            if("isShow".equals(key)&&"true".equals(value)){//大屏不需要进行图表类型多类别过滤，但这里需要过滤掉isShow为false的图表
                                isShow=true;
                            }
                        }
                        if(isShow){
                            listNode.add(chart);
                        }
                    }
                    // Categories left with no shown chart are omitted from the tree.
                    if(listNode.size()>0){
                        Map categoryNode=new HashMap();
                        categoryNode.put("id",chartId);
                        categoryNode.put("name",chartName);
                        categoryNode.put("code",chartCode);
                        categoryNode.put("charts",listNode);
                        chartNodes.add(categoryNode);
                    }
                }
            }
        }
        return chartNodes;
    }

    @Override
    public void savechartGalleryToDB() throws DubboProviderException{
        List charts= Lists.newArrayList();
        try{
            //查询所有数据，清空数据
            List<DvImageCategory> dvImageCategories=dvImageCategoryMapper.findAll();
            dvImageCategories.forEach(dvImageCategory->{
                dvImageCategoryMapper.deleteById(dvImageCategory.getId());
            });
            List<DvImageDetail> imageDetails= dvImageDetailMapper.findAll();
            imageDetails.forEach(imageDetail->{
                dvImageDetailMapper.deleteById(imageDetail.getId());
            });
            SAXReader reader = new SAXReader();
            // 禁止解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            File file = FileUtil.getFile(ConfigHelper.getValue("charts_filename"),"configs/");
            Document doc = reader.read(file);
            String chartPath="//charts//list//chart";
            charts=getParseMapFromXMLStream(doc,chartPath);
            charts.forEach(obj->{
                Map map=(Map)obj;
                DvImageCategory dvImageCategory=new DvImageCategory();
                // The category keeps its XML id so that each chart row can point to it through
                // categoryId.
                dvImageCategory.setId(map.get("id").toString());
                dvImageCategory.setCode(map.get("code").toString());
                dvImageCategory.setName(map.get("name").toString());
                dvImageCategoryMapper.save(dvImageCategory);
                List chartList= (List)map.get("charts");
                chartList.forEach(chartObj->{
                    Map chartMap=(Map)chartObj;
                    DvImageDetail detail=new DvImageDetail();
                    // Each chart gets a freshly generated row id, while its XML id property is
                    // stored as its code.
                    detail.setId(IDGenerator.getID());
                    // Each chart is expected to carry name, imageUrl, isCommon, isShow, id and
                    // option properties. toString on an absent one throws, and the catch rethrows
                    // it.
                    detail.setName(chartMap.get("name").toString());
                    detail.setCategoryId(map.get("id").toString());
                    detail.setThumbnailUrl(chartMap.get("imageUrl").toString());
                    // "true" in any letter case maps to "1", and anything else to "0". Because the
                    // parser only keeps charts whose isShow is exactly "true", isShow is stored as
                    // "1" every time.
                    detail.setIsCommon(chartMap.get("isCommon").toString().equalsIgnoreCase("true")?"1":"0");
                    detail.setIsShow(chartMap.get("isShow").toString().equalsIgnoreCase("true")?"1":"0");
                    detail.setCode(chartMap.get("id").toString());
                    detail.setOptionJson(chartMap.get("option").toString());
                    dvImageDetailMapper.save(detail);
                });

            });

        }catch (Exception e){
            e.printStackTrace();
            // The stack trace is printed, then only the message is passed on, without the original
            // exception.
            throw new DubboProviderException(e.getMessage());
        }
    }
}
