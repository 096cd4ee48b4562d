/*
 * Single entry point to begin sampling, which may throw IOException.
 */
package com.elverel.data.retriever.core;

import java.io.IOException;

public interface IDataRetriever {
    public void startSampling() throws IOException;
}
