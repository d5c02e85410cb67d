/*
 * Reads animation scene parameters of string, int, float, boolean or interpolator type, either
 * through AnimSceneEx when a matching xml exists in the "androidhnext" package, or from a local
 * xml parsed once into a map by XmlParamParser. The constructor calls loadXmlFlag first, and that
 * flag decides whether the map is built at all. getParameter then either hands the request to
 * AnimSceneEx or looks up a shared ParamKey in the map. A local value is converted literally, or,
 * when it contains ':' or an interpolator is asked for, it is resolved as a resource reference.
 * Lookup failures, parse failures and missing resources all surface as ParameterInvalidException.
 */
package com.hihonor.hnanimscene;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.animation.AnimationUtils;

import com.hihonor.android.content.res.AnimSceneEx;

import java.security.InvalidParameterException;
import java.util.HashMap;

import parallel.ParamKey;
import parallel.XmlParamParser;

/**
 *  AnimScene类实现对animScene.xml文件中参数的获取功能，提供接口可获得该xml文件中的String、整型、浮点
 *  型、布尔型参数以及差值器。
 */
public final class AnimScene {
    public Context context;

    /**
     *  AnimScene类中定义的枚举值，表示传参类型
     */
    public enum TypeValue {
        TYPE_STRING,
        TYPE_INT,
        TYPE_FLOAT,
        TYPE_BOOLEAN,
        TYPE_INTERPOLATOR
    }

    /**
     *  是否使用androidhnext中的资源
     */
    public boolean useHnExtRes;
    /**
     * Parsed key-to-value map of the local xml; it stays null when useHnExtRes is true, and
     * getParameter returns before reading it on that path.
     */
    public HashMap<ParamKey, String> parsedParams;
    public String xmlName;
    /**
     * One lookup key shared by every getParameter call: version and xmlName are set once in the
     * constructor, while type, section and key are overwritten on each call, so map hits rely on
     * ParamKey's equals and hashCode over those fields.
     */
    public ParamKey paramKey;


    /**
     *  AnimScene的唯一构造方法，进行基本信息的存储、xml解析以及解析后压缩下来的xml标记的获取。
     *
     * @param sceneXml 场景动画要调用的Xml资源名字。
     */
    public AnimScene(Context context, String sceneXml) throws ParameterInvalidException {
        this.context = context;
        this.xmlName = sceneXml;
        this.paramKey = new ParamKey();
        paramKey.version = "0";
        paramKey.xmlName = xmlName;
        try {
            // Must run before the branch below, since a true useHnExtRes skips local parsing
            // entirely.
            loadXmlFlag();
            if (!useHnExtRes) {
                parsedParams = XmlParamParser.parse(this.context, this.xmlName);
                if (parsedParams == null) {
                    throw new ParameterInvalidException("The parsed xml content is empty!");
                }
            }
        } catch (ParameterInvalidException e) {
            throw new ParameterInvalidException(e.getMessage());
        } catch (Resources.NotFoundException e) {
            throw new ParameterInvalidException(e.getMessage());
        }
    }

    /**
     * 指定要获取的参数对应的type、section、key以及typeValue,获取要获得参数的值。
     *
     * @param type 参数对应的type标记。
     * @param section 参数对应的section标记。
     * @param key 参数对应的key标记。
     * @param typeValue 要获取的参数类型。
     */
    public final <T> T getParameter(String type, String section, String key, TypeValue typeValue) throws ParameterInvalidException {
        Object t;
        if (this.useHnExtRes) {
            switch (typeValue) {
                case TYPE_STRING:
                    // The trailing code passed to AnimSceneEx follows the declaration order of
                    // TypeValue, from 0 for TYPE_STRING to 4 for TYPE_INTERPOLATOR.
                    t = AnimSceneEx.getParameter(this.context, this.xmlName, type, section, key, 0);
                    break;
                case TYPE_INT:
                     t = AnimSceneEx.getParameter(this.context, this.xmlName, type, section, key, 1);
                    break;
                case TYPE_FLOAT:
                     t = AnimSceneEx.getParameter(this.context, this.xmlName, type, section, key, 2);
                    break;
                case TYPE_BOOLEAN:
                     t = AnimSceneEx.getParameter(this.context, this.xmlName, type, section, key, 3);
                    break;
                case TYPE_INTERPOLATOR:
                     t = AnimSceneEx.getParameter(this.context, this.xmlName, type, section, key, 4);
                    break;
                default:
                    throw new ParameterInvalidException("Invalid type value");
            }
            // Unchecked cast: if T does not match the returned object, the ClassCastException
            // appears at the caller's assignment, not here.
            return (T)t;
        }

        paramKey.type = type;
        paramKey.section = section;
        paramKey.key = key;

        // An unknown type/section/key combination fails here rather than returning null.
        if (!parsedParams.containsKey(paramKey)) {
            throw new ParameterInvalidException("No such parameters.");
        }
        // A value is literal only if it has no ':' and the caller did not ask for an interpolator.
        // For example, "300" as TYPE_INT is literal, while "android:anim/linear" always goes to
        // resource resolution, even when TYPE_STRING is requested.
        boolean beNormalParam = !(parsedParams.get(paramKey).contains(":")
                || (typeValue == TypeValue.TYPE_INTERPOLATOR));
        if (beNormalParam) {
            t = parsedParams.get(paramKey);
            switch (typeValue) {
                case TYPE_STRING:
                    break;
                case TYPE_INT:
                    try {
                        // Hex is recognised only with a lowercase "0x" prefix: "0x1F" parses base
                        // 16 to 31. "0xFFFFFFFF" overflows parseInt and becomes a
                        // ParameterInvalidException.
                        if (((String)t).startsWith("0x")) {
                            int resInt = Integer.parseInt(parsedParams.get(paramKey).substring(2),16);
                            t = new Integer(resInt);
                            break;
                        }
                        // Decimal path, for example "-5" gives -5; any non-numeric text raises
                        // NumberFormatException, which is mapped below.
                        t = new Integer(parsedParams.get(paramKey));
                        break;
                    } catch (Resources.NotFoundException e) {
                        throw new ParameterInvalidException(e.getMessage());
                    } catch (NumberFormatException ex) {
                        throw new ParameterInvalidException("NumberFormatException: " + ex.getMessage());
                    } catch (ClassCastException exc) {
                        throw new ParameterInvalidException("ClassCastException: " + exc.getMessage());
                    }
                case TYPE_FLOAT:
                    try {
                        t = new Float(parsedParams.get(paramKey));
                        break; } catch (NumberFormatException ex) {
                        throw new ParameterInvalidException("NumberFormatException: " + ex.getMessage());
                    } catch (ClassCastException exc) {
                        throw new ParameterInvalidException("ClassCastException: " + exc.getMessage());
                    } catch (Resources.NotFoundException e) {
                        throw new ParameterInvalidException(e.getMessage());
                    }
                case TYPE_BOOLEAN:
                    try {
                        // Only the exact lowercase words match, so "TRUE" or "1" is rejected
                        // instead of silently becoming false.
                        if (parsedParams.get(paramKey).equals("true") || parsedParams.get(paramKey).equals("false")) {
                            t = new Boolean(parsedParams.get(paramKey));
                            break;
                        }
                        throw new ParameterInvalidException("parameter is not a boolean value, please check.");
                    }catch (Resources.NotFoundException e) {
                        throw new ParameterInvalidException(e.getMessage());
                    }
                default:
                    throw new ParameterInvalidException("Invalid type value");
            }
        }
        else {
            // Splits on both ':' and '/', so "pkg:integer/duration" yields package "pkg", type
            // "integer" and name "duration"; any other number of parts, such as "a:b", is rejected
            // below.
            String[] params = parsedParams.get(paramKey).split("[:/]");
            int resId = 0;
            if (params == null || params.length != 3) {
                throw new ParameterInvalidException("Incorrect parameter name.");
            }
            if (this.useHnExtRes) {
                resId = this.context.getResources().getIdentifier(params[2], params[1], params[0]);
            }
            else {
                // The package part of the string is not used here; the name and type are resolved
                // against the context's own package.
                resId = this.context.getResources().getIdentifier(params[2], params[1], this.context.getPackageName());
            }

            // getIdentifier returns 0 when no such resource exists, so a misspelled name or type
            // ends here.
            if (resId == 0) {
                throw new ParameterInvalidException("get error resId = 0, please check parameter format");
            }
            switch (typeValue) {
                case TYPE_STRING:
                    try {
                        t = this.context.getResources().getString(resId);
                        break;
                    } catch (Resources.NotFoundException ex) {
                        throw new ParameterInvalidException(ex.getMessage());
                    }
                case TYPE_INT:
                    try {
                        int integer = this.context.getResources().getInteger(resId);
                        t = new Integer(integer);
                        break;
                    } catch (Resources.NotFoundException ex) {
                        throw new ParameterInvalidException(ex.getMessage());
                    }
                case TYPE_FLOAT:
                    try {
                        float resFloat = this.context.getResources().getFloat(resId);
                        t = new Float(resFloat);
                        break;
                    } catch (Resources.NotFoundException | NumberFormatException ex) {
                        throw new ParameterInvalidException(ex.getMessage());
                    }
                case TYPE_BOOLEAN:
                    try {
                        boolean resBoolean = this.context.getResources().getBoolean(resId);
                        t = new Boolean(resBoolean);
                        break;
                    } catch (Resources.NotFoundException ex) {
                        throw new ParameterInvalidException(ex.getMessage());
                    }
                case TYPE_INTERPOLATOR:
                    try {
                        // The resource id must name an interpolator resource; AnimationUtils
                        // inflates a new instance for each call.
                        t = AnimationUtils.loadInterpolator(this.context, resId);
                        break;
                    } catch (Resources.NotFoundException ex) {
                        throw new ParameterInvalidException(ex.getMessage());
                    }
                default:
                    throw new ParameterInvalidException("Invalid type value");
            }
        }
        return (T)t;
    }

    /**
     *  获取产品底座，并且设置是否使用新走产品的资源
     */
    public final void loadXmlFlag() {
        int resIdHwanimscene = 0;

        try {
            // A non-zero id means the named xml exists in the "androidhnext" package, which
            // switches every later getParameter call to AnimSceneEx.
            resIdHwanimscene = this.context.getResources()
                    .getIdentifier(this.xmlName, "xml", "androidhnext");
            useHnExtRes = resIdHwanimscene != 0;
        } catch (InvalidParameterException ex) {
            Log.d("AnimScene","invalid parameters: " + ex.getMessage());
            // On this exception the local xml path is used.
            useHnExtRes = false;
        }
    }
}
