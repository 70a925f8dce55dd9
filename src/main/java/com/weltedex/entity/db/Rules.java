package com.weltedex.entity.db;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root of the rule file (configs/, config key rule.filename) that the file adapters unmarshal with JAXB.
 * The callers only check that the file parses, so no element under the root is mapped.
 */
@XmlRootElement(name = "rules")
@XmlAccessorType(XmlAccessType.FIELD)
public class Rules implements Serializable {

    private static final long serialVersionUID = 1L;
}
