/*
 * Reads the SDK's configuration assets and the APK's channel data, and builds plugin objects from
 * class names by reflection. loadPluginConfig must run before createPlugin or loadDataPlugins. It
 * fills the type-to-class map for types 1 and 2 and the list of type-3 data plugins that those two
 * methods read. getSdkParams turns a properties asset into SDKParams, and each source-info loader
 * stores a SourceInfo in InternalConfig.
 */
package com.ixdevel.mwsdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Xml;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.SourceInfo;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.channel.ApkChannelInfo;
import com.ixdevel.mwsdk.internal.biz.channel.ChannelReader;
import com.ixdevel.mwsdk.utils.LogUtil;
import com.ixdevel.mwsdk.utils.SpUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PluginFactory {
    /**
     * 实例对象的类型
     */
    private Map<Integer, String> pluginNames = new HashMap<Integer, String>();
    /**
     * Type-3 entries in config order; loading the config again appends them a second time rather
     * than replacing them.
     */
    private List<PluginEntry> dataPlugins = new ArrayList<>();
    private static PluginFactory instance;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (null == instance) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * Returns null when the type was not configured or the class cannot be built. The class needs
     * a constructor taking an Activity, and it is called with CHPlatform's current context.
     */
    public Object createPlugin(int pluginType) {
        Object obj = null;
        try {
            if (!containsPluginName(pluginType)) {
                //插件配置中没有该类型
                LogUtil.errorLog("PluginFactory", "The config is not support plugin type:" + pluginType);
                return null;
            }
            String pluginName = getPluginName(pluginType);
            Class aClass = Class.forName(pluginName);
            //获取参数为Activity的构造器
            Constructor declaredConstructor = aClass.getDeclaredConstructor(new Class[]{Activity.class});
            obj = declaredConstructor.newInstance(CHPlatform.getInstance().getContext());

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public void loadPluginConfig(Context context, String assetPath) {
        // An empty path falls back to the stored config suffix. If that is also empty the default
        // file is read; otherwise the suffix names the file, e.g. "cn" gives
        // ch_plugin_config_cn.xml.
        if (TextUtils.isEmpty(assetPath)) {
            assetPath = SpUtil.getConfigSuffix(context);
        }
        LogUtil.debugLog("loadPluginInfo : " + assetPath);
        String pluginConfig = null;
        if (TextUtils.isEmpty(assetPath)) {
            pluginConfig = AssetUtils.readAssetText(context, "ch_plugin_config.xml");
        } else {
            String configName = String.format("ch_plugin_config_%s.xml", assetPath);
            pluginConfig = AssetUtils.readAssetText(context, configName);
        }

        if (pluginConfig == null) {
            LogUtil.errorLog("PluginFactory", "fail to load plugin_config.xml");
            return;
        }

        //使用pull方式解析xml
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new StringReader(pluginConfig));
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                //获取节点名称
                String name = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        //获取解析到的节点名称
                        name = pullParser.getName();
                        if ("plugin".equals(name)) {
                            // Attributes are read by position, so each plugin element must list
                            // the class name first and the type second.
                            String pluginName = pullParser.getAttributeValue(0);//name属性值：插件类名
                            String pluginTypeStr = pullParser.getAttributeValue(1);//type属性值  :  type: 1/2/3
                            // The type must be an integer. A NumberFormatException is not caught
                            // by the handlers below and leaves this method.
                            int pluginType = Integer.parseInt(pluginTypeStr);
                            // Types other than 1, 2 and 3 are logged below but not stored.
                            switch (pluginType) {
                                case 1:
                                case 2:
                                    this.pluginNames.put(pluginType, pluginName);
                                    break;
                                // 类型3为数据插件，可配置多个
                                case 3:
                                    this.dataPlugins.add(new PluginEntry(pluginType, pluginName));
                                    break;
                            }

                            LogUtil.debugLog("PluginFactory", "Curr Supported Plugin: " + pluginType + "; name:" + pluginName);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean containsPluginName(int pluginType) {
        return this.pluginNames.containsKey(pluginType);
    }

    private String getPluginName(int pluginType) {
        if (this.pluginNames.containsKey(pluginType)) {
            return this.pluginNames.get(pluginType);
        }
        return null;
    }

    /**
     * 获取参数
     *
     * @param context
     * @param assetPath
     * @return
     */
    public SDKParams getSdkParams(Context context, String assetPath) {
        // Picks the file the same way as loadPluginConfig, e.g. suffix "cn" gives
        // ch_developer_config_cn.properties. SDKParams accepts a null map, so a load that yields
        // null gives empty params.
        if (TextUtils.isEmpty(assetPath)) {
            assetPath = SpUtil.getConfigSuffix(context);
        }
        LogUtil.debugLog("getSDKParams : " + assetPath);
        Map<String, String> properties = null;
        if (TextUtils.isEmpty(assetPath)) {
            properties = AssetUtils.loadDeveloperConfig(context, "ch_developer_config.properties");
        } else {
            String profileFileName = String.format("ch_developer_config_%s.properties", assetPath);
            properties = AssetUtils.loadDeveloperConfig(context, profileFileName);
        }
        return new SDKParams(properties);
    }

    /**
     *根据标头获取节点对应的text值
     * @param pullParser
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    private static String readElementText(XmlPullParser pullParser) throws XmlPullParserException, IOException {
        // nextText normally leaves the parser on the closing tag; the check moves it there
        // otherwise, so the caller's next() continues past this element.
        String result = pullParser.nextText();
        if (pullParser.getEventType() != XmlPullParser.END_TAG) {
            pullParser.nextTag();
        }
        return result;
    }

    /**
     * 从assets目录下的SourceInfo.xml文件中读取渠道信息
     *
     * @param context
     */
    public void loadSourceInfo(Context context) {
        SourceInfo sourceInfo = new SourceInfo();
        InputStream inputStream = null;
        try {
            // UserID and SourceID are parsed as integers and Version as a float. The result is
            // stored only after the whole document has been read.
            inputStream = context.getAssets().open("IxdeVelSDK/SourceInfo.xml");
            // 获取解析器
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // 获得pull解析器对象
            factory.setNamespaceAware(true);
            XmlPullParser pullParser = factory.newPullParser();

            //指定解析的文件和编码格式
            pullParser.setInput(inputStream, "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    //获取解析到的节点的名称
                    String name = pullParser.getName();
                    if (name.equals("UserID")) {
                        sourceInfo.setUserId(Integer.valueOf(readElementText(pullParser)));
                    } else if (name.equals("SourceID")) {
                        sourceInfo.setSourceId(Integer.valueOf(readElementText(pullParser)));
                    } else if (name.equals("Version")) {
                        sourceInfo.setVersion(Float.valueOf(readElementText(pullParser)));
                    }
                }
                if (event == XmlPullParser.END_DOCUMENT) {
                    return;
                }
                event = pullParser.next();
            }
            InternalConfig.getInstance().setSourceInfo(sourceInfo);
        } catch (Exception e) {
            // Any failure, whether a missing file or a value that does not parse, surfaces as this
            // RuntimeException, so startup cannot continue silently without source info.
            throw new RuntimeException("检查 assets/IxdeVelSDK/SourceInfo.xml 是否存在!");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取扩展的源信息
     * @param context
     */
    public void loadSourceInfoFromApk(Context context){
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            String sourceDir = info.sourceDir;
            LogUtil.d("PluginFactory","loadNewSouceInfo apkPath",sourceDir);
            // The channel value must have exactly three parts split by "&", e.g. "12&34&1.5" gives
            // user 12, source 34 and version 1.5. Any other shape returns early and leaves the
            // stored source info unchanged; parse errors are only logged.
            ApkChannelInfo apkChannelInfo = ChannelReader.readChannelInfo(new File(sourceDir));
            if(apkChannelInfo == null ){
                return;
            }
            String value = apkChannelInfo.getValue();
            LogUtil.d("PluginFactory","loadNewSouceInfo",value);
            if(TextUtils.isEmpty(value)){
                return;
            }
            String[] vals = value.split("&");
            if(vals ==null || vals.length != 3){
                return;
            }
            SourceInfo sourceInfo = new SourceInfo();
            sourceInfo.setUserId(Integer.valueOf(vals[0]));
            sourceInfo.setSourceId(Integer.valueOf(vals[1]));
            sourceInfo.setVersion(Float.valueOf(vals[2]));
            LogUtil.d("PluginFactory","loadNewSouceInfo",sourceInfo.getUserId(),sourceInfo.getSourceId(),sourceInfo.getVersion());
            InternalConfig.getInstance().setSourceInfo(sourceInfo);
        } catch (Exception e) {
            LogUtil.e(e,"PluginFactory","loadNewSouceInfo");
        }
    }

    /**
     * 获取数据插件列表
     *
     * @return
     */
    public List<Object> loadDataPlugins(int pluginType) {
        // The parameter appears only in the log message. Configured data plugins are tried in
        // order, each built through a constructor taking an Activity.
        List<Object> plugins = new ArrayList<>();
        if (dataPlugins.size() <= 0) {
            LogUtil.errorLog("PluginFactory", "The config is not support plugin type:" + pluginType);
            return plugins;
        }
        for (PluginEntry pluginEntry : dataPlugins) {
            int type = pluginEntry.getType();
            // Entries are only ever added to this list as type 3, so this check passes for every
            // one of them.
            if (type != 3)
                break;
            try {
                LogUtil.debugLog("Now load data plugin ,name : " + pluginEntry.getName());
                Class<?> clazz = Class.forName(pluginEntry.getName());
                Constructor constructor = clazz.getDeclaredConstructor(new Class[]{Activity.class});
                plugins.add(constructor.newInstance(CHPlatform.getInstance().getContext()));
                // Reaching the break below therefore means this plugin failed; plugins built
                // before it are still returned.
                continue;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 加载失败时不再加载后续插件
            break;
        }
        return plugins;
    }
}
