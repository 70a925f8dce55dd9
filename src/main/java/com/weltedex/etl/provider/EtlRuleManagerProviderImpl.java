/*
 * Serves ETL rule records over Dubbo and hands the injected mapper to the generic base class it
 * extends. It adds two lookups of its own: a name check that asks the mapper for a count, and a
 * basic rule list read from an XML file under the configs directory instead of the database. Each
 * added method rethrows any failure as a DubboProviderException that keeps the original message
 * and cause.
 */
package com.weltedex.etl.provider;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.tool.FileUtil;
import com.weltedex.dubbo.interprovider.etl.IEtlRuleManagerProvider;
import com.weltedex.entity.etl.EtlRuleManager;
import com.weltedex.etl.mapper.EtlRuleManagerMapper;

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
 * @Description: ETL 规则管理接口服务
 */
public class EtlRuleManagerProviderImpl extends DubboBaseInterfaceImpl<EtlRuleManager> implements IEtlRuleManagerProvider {

    @Autowired
    @Qualifier("etlRuleManagerMapper")
    private EtlRuleManagerMapper etlRuleManagerMapper;

    /**
     * Hook that gives the generic base class the mapper injected above.
     */
    public BaseInterfaceMapper<EtlRuleManager> getBaseInterfaceMapper() {
        return etlRuleManagerMapper;
    }

    @Override
    public boolean checkName(EtlRuleManager etlRuleManager) throws DubboProviderException {
        try {
            int count = etlRuleManagerMapper.checkName(etlRuleManager);
            // Only a positive count from the mapper yields true; zero or any negative value yields
            // false.
            if (count <= 0)
                return false;
            else
                return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public List<Map<String, String>> getBasicRuleList() throws DubboProviderException {
        List<Map<String, String>> list = Lists.newArrayList();
        SAXReader reader = new SAXReader();
        try {
            //禁止解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The file name comes from the rule.filename config value and is resolved with
            // configs/ as the directory argument.
            File file = FileUtil.getFile(ConfigHelper.getValue("rule.filename"), "configs/");
            Document document = reader.read(file);
            Element rootElm = document.getRootElement();
            // Only direct rule children of the root are read, so nested or differently named
            // elements are ignored, and a root with no rule children gives an empty list.
            List<Element> nodes = rootElm.elements("rule");
            Map<String, String> ruleMap = null;
            for (Element elm : nodes) {
                // A fresh map per element keeps rules apart; each attribute name becomes a key
                // with its text value, so a rule element with name and type attributes yields a
                // two-entry map.
                ruleMap = Maps.newHashMap();
                List<Attribute> attributes = elm.attributes();
                for (Attribute attribute : attributes) {
                    ruleMap.put(attribute.getName(), attribute.getValue());
                }
                list.add(ruleMap);
            }
        } catch (Exception e) {
            // The partly filled list is dropped here, so callers get either every rule or only the
            // exception.
            log.error("解析插件XML文件失败", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return list;
    }
}
