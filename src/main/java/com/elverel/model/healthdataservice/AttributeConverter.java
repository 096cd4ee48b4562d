package com.elverel.model.healthdataservice;

import java.util.Map;

import javax.management.openmbean.CompositeData;

/**
 * Turns the value of an MBean attribute into named text values.
 */
public class AttributeConverter
{
    /**
     * Puts the text of the value under the attribute's name; a composite value gives one entry per
     * item instead, named attributeName.itemKey.
     * @param into The map that takes the entries.
     * @param attributeName The name of the attribute.
     * @param value The value of the attribute.
     */
    public void convert(Map<String, String> into, String attributeName, Object value)
    {
        // Recurses, so nested composites gain one dot per level: HeapMemoryUsage with item used
        // becomes HeapMemoryUsage.used.
        if (value instanceof CompositeData)
        {
            CompositeData compositeData = (CompositeData)value;
            for (String itemKey : compositeData.getCompositeType().keySet())
            {
                convert(into, attributeName + "." + itemKey, compositeData.get(itemKey));
            }
        }
        else
        {
            // A null value is stored as the text null, and an existing key is overwritten.
            into.put(attributeName, String.valueOf(value));
        }
    }
}
