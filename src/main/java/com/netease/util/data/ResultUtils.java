package com.netease.util.data;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 结果构造的工具类
 * </pre>
 */
public class ResultUtils {

    private static final String RESULT_TYPE = "REQ_result_type";

    private static final String RESULT_DATA = "REQ_result_data";

    /**
     * get the result map object
     * @param resultType 结果编码
     * @param resultData 结果数据
     * @return 结果集合
     */
    public static Map<String, Object> makeResult(int resultType, Object resultData) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(RESULT_TYPE, resultType);
        result.put(RESULT_DATA, resultData);
        return result;
    }

    /**
     * 检测结果集是否正确
     * @param result 结果集
     * @return 是否正确
     */
    public static boolean isSuccess(Map<String, Object> result) {
        // Type 0 means success; a missing or unparsable type reads as 1 and so counts as failure.
        return getResultType(result) == 0;
    }

    /**
     * get result type value
     * @param result result Map
     * @return result type
     */
    public static int getResultType(Map<String, Object> result) {
        // Defaults to 1 so null maps and maps without a type are never treated as successful.
        return JsonUtils.getInt(result, RESULT_TYPE, 1);
    }

    /**
     * 获取结果数据
     * @param result result Map
     * @return 结果数据
     */
    public static Object getResultData(Map<String, Object> result) {
        return JsonUtils.get(result, RESULT_DATA);
    }

}
