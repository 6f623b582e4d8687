// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves.
// Draws nothing; keeps what the app puts on the map and calls its listeners.
package com.baidu.mapapi.search.core;

/**
 * 检索结果基类，error 为检索状态
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        /** 未找到结果。The stand-in has no boundary data, so every search ends here. */
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
