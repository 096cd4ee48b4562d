package com.elverel.data.retriever.xml.objects;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The windows data source.
 */
@XmlRootElement(name = "windows")
public class Windows extends DataSource
{
}
