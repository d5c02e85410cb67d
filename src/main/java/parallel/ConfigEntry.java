package parallel;

import java.util.Map;

/**
 * 配置描述对象。
 */
public final class ConfigEntry {
    /**
     * 名称.
     */
    public String name;

    /**
     * 参数.
     */
    public Map<String, String> params;
}
