/*
 * Empty abstract base for the settings element, extended by JmxSettings and ZabbixSettings.
 */
package com.elverel.data.retriever.xml.objects;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "settings")
public abstract class Settings
{
}
