/*
 * Provides rule management on top of the inherited mapper-based operations: a name-existence check
 * backed by a mapper count, and a list of basic rules read fresh from an XML configuration file on
 * each call, each rule returned as a map of its XML attributes.
 */
package com.weltedex.dg.provider;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.tool.FileUtil;
import com.weltedex.dg.mapper.DgRuleManagerMapper;
import com.weltedex.dubbo.interprovider.dg.IDgRuleManagerProvider;
import com.weltedex.entity.dg.DgRuleManager;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 规则管理PROVIDER
 */
public class DgRuleManagerProviderImpl extends DubboBaseInterfaceImpl<DgRuleManager> implements IDgRuleManagerProvider{
	@Autowired
	@Qualifier("dgRuleManagerMapper")
	private DgRuleManagerMapper dgRuleManagerMapper;
	
	@Override
	public BaseInterfaceMapper<DgRuleManager> getBaseInterfaceMapper() {
		return dgRuleManagerMapper;
	}
	
	/**
	 * 验证规则名称是否已存在
	 * @param name
	 * @return boolean
	 */
	@Override
	public boolean checkName(String name) throws DubboProviderException {
		try {
			// Any positive count means the name is taken; zero or a negative count gives false.
			int total = this.dgRuleManagerMapper.checkName(name) ;
			if (total <= 0) {
				return false ;
			}
			return true ;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e) ;
		}
	}
	
	/**
	 * 获取基本规则列表
	 */
	@Override
	public List<Map<String, String>> getBasicRuleList()
			throws DubboProviderException {
		List<Map<String,String>> list = Lists.newArrayList() ;
		SAXReader reader=new SAXReader(); 
        Document document;
        Element rootElm;
        //解析规则配置XML文件
		try
		{
			// These three features keep the reader from resolving external entities or loading an
			// external DTD while parsing the configuration file.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The file name comes from the rule.filename setting and is located under configs/.
			File file = FileUtil.getFile(ConfigHelper.getValue("rule.filename"),"configs/");	
        	document = reader.read(file);
            rootElm = document.getRootElement();
            // Only direct rule children of the root are read; nested elements and text content are
            // not looked at.
            List<Element> nodes = rootElm.elements("rule");
            for(Element elm : nodes) {
            	Map<String,String> ruleMap = Maps.newHashMap() ;
            	List<Attribute> attributes = elm.attributes() ;
            	for(Attribute attribute : attributes) {
            		// A rule without attributes still adds an empty map, keeping one list entry
            		// per rule element.
            		ruleMap.put(attribute.getName(), attribute.getValue()) ;
            	}
            	list.add(ruleMap) ;
            }
        }
		catch(Exception e)
		{
			// Read and parse errors are logged and rethrown wrapped, so callers never receive a
			// partial list.
			log.error("解析插件XML文件失败",e);		
			throw new DubboProviderException(e.getMessage(), e) ;
		}
		return list ;
	}

}
