/*
 * Builds share implementations by reflection during init and sends share calls to them. init
 * clears the list, then checks each entry of the configured share-params JSON array against the
 * four supported entries (internal ids 0–3), loading and initialising the named class for each
 * match. With no params and a "demo" platform key, it loads all four with null params instead.
 * doShare with one id maps an external id (100–105) to an internal index and calls the matching
 * instance; the other two overloads only call super and the validity check. Activity results and
 * new intents go to every loaded instance, and release empties the list.
 */
package com.s.plugin.share;

import android.app.Activity;
import android.content.Intent;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.module.SModuleManager;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.platform.SBasePluginPlatform;
import com.s.core.plugin.share.SBasePluginShare;
import com.s.core.plugin.share.SIShareFinal;
import com.s.plugin.share.base.SBaseShare;
import com.s.plugin.share.entity.SShareError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享包装类
 *
 */
public class SShareWrapper extends SBasePluginShare {

    /** 分享sdk 函数对象 */
    private List<SBaseShare> shareInstances = new ArrayList<SBaseShare>();

    /**
     * 根据分享Id 获取对应的分享函数对象
     *
     * @param socialId 分享id <p>
     *                 100、101 - 微信<br/>
     *                 102、103 - QQ<br/>
     *                 104 - 新浪微博<br/>
     *                 105 - Facebook<br/>
     */
    private final SBaseShare getShareInstance(int socialId) {

        // Example: 101 maps to index 0 and returns the first instance whose social is 0. An
        // unmapped id such as 106 keeps -1, so null is returned without searching.
        int index = -1;
        switch (socialId) {
            case 100:
            case 101:
                index = 0;
                break;
            case 102:
            case 103:
                index = 1;
                break;
            case 104:
                index = 2;
                break;
            case 105:
                index = 3;
                break;
        }
        if (-1 != index) {
            for (SBaseShare instance : shareInstances) {
                // The search follows list order, so if init added two instances with the same
                // social value, the earlier one is always returned.
                if (index == instance.social) {

                    return instance;
                }
            }
        }

        return null;
    }

    /**
     * 获取当前支持分享参数列表
     */
    private final List<Map<String, String>> getSupportedSocials() {
        // Each socialId string is an internal index that getShareInstance maps to. Each className
        // must be fully qualified because init loads it with Class.forName. A new list is built on
        // every call.
        List<Map<String, String>> socials = new ArrayList<Map<String, String>>();

        Map<String, String> wechatP = new HashMap<String, String>();
        wechatP.put("socialId", "0");
        wechatP.put("className", "com.s.plugin.share.wechat.SShareWechat");
        socials.add(wechatP);

        Map<String, String> qqP = new HashMap<String, String>();
        qqP.put("socialId", "1");
        qqP.put("className", "com.s.plugin.share.qq.SShareQQ");
        socials.add(qqP);

        Map<String, String> sina = new HashMap<String, String>();
        sina.put("socialId", "2");
        sina.put("className", "com.s.plugin.share.sina.SShareSina");
        socials.add(sina);

        Map<String, String> facebook = new HashMap<String, String>();
        facebook.put("socialId", "3");
        facebook.put("className", "com.s.plugin.share.facebook.SShareFacebook");
        socials.add(facebook);

        return socials;
    }

    /**
     * 获取分享sdk 版本
     *
     * @return sdk 版本
     */
    @Override
    public final String getShareSDKVersion() {

        return "1.0.0";
    }

    /**
     * 是demo渠道
     *
     */
    private final boolean isDemo() {
        SBasePluginPlatform instance = (SBasePluginPlatform) SPluginManager.getInstance().getPluginByClass(SBasePluginPlatform.class);
        // If no platform plugin is registered, this is false rather than failing.
        return null != instance && "demo".equals(instance.getPlatformKey());
    }

    /**
     * 分享是否有实例
     */
    private final boolean isValid() {
        // The field is set at declaration and never reassigned here, so in practice this check
        // tests for an empty list.
        boolean valid = shareInstances != null && shareInstances.size() > 0;
        if (!valid) {
            // An empty list reports a failure through the share module's callback with 1 as the
            // first argument, once per call.
            SModuleManager.getInstance().getModule(SIShareFinal.class)._callback(1, SShareError.getShareFailure("未配置分享参数?").getPropertys());
        }

        return valid;
    }

    /**
     * 初始化
     *
     * @param activity  activity
     */
    @Override
    public void init(Activity activity) {
        super.init(activity);

        // Clearing first lets init run again without keeping instances from an earlier call.
        shareInstances.clear();

        JSONArray params = SDataCenter.getInstance().getShareSDKParams(getActivity());
        if (null != params && params.length() > 0) {
            try {
                List<Map<String, String>> socials = getSupportedSocials();
                if (null != socials && socials.size() > 0) {
                    // Each entry is checked against every supported social; an unknown socialId is
                    // skipped without a log. An entry that throws is skipped, and the others go on.
                    for (int i = 0; i < params.length(); i++) {
                        JSONObject object = params.getJSONObject(i);
                        for (Map<String, String> social : socials) {
                            try {
                                final int socialId = Integer.parseInt(social.get("socialId"));
                                // Example: an entry {"socialId":1,...} matches the QQ entry and
                                // calls init(activity, 1, object) on a new SShareQQ.
                                if (object.getInt("socialId") == socialId) {

                                    // This needs a public no-arg constructor. If the class is not
                                    // packaged, the exception is caught below and only printed, so
                                    // that social is skipped.
                                    SBaseShare shareInstance = (SBaseShare) Class.forName(social.get("className")).newInstance();
                                    // Duplicate entries in params each add their own instance, and
                                    // getShareInstance returns the first of them.
                                    if (null != shareInstance && shareInstance.init(activity, socialId, object)) {

                                        shareInstances.add(shareInstance);

                                    } else {

                                        SLog.e("分享Id:" + socialId + "初始化失败");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A non-object element makes getJSONObject throw outside the inner try, which ends
                // the loop; instances added before it are kept.
                e.printStackTrace();
            }
        } else if (isDemo()) {

            // For demo, every supported class is loaded and init receives null params.
            List<Map<String, String>> supportedSocials = getSupportedSocials();
            for (Map<String, String> supportedSocial : supportedSocials) {

                String className = supportedSocial.get("className");
                try {

                    int socialId = Integer.parseInt(supportedSocial.get("socialId"));
                    SBaseShare shareInstance = (SBaseShare) Class.forName(className).newInstance();
                    if (null != shareInstance && shareInstance.init(activity, socialId, null)) {

                        shareInstances.add(shareInstance);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            // The list stays empty here, so later doShare calls end in the isValid failure
            // callback.
            SLog.w("未配置分享参数(未使用分享模块请忽略此警告)");
        }
    }

    /**
     * 执行分享界面
     *
     * @param data 分享内容数据
     */
    @Override
    public final void doShare(Map<String, Object> data) {
        super.doShare(data);

        isValid();
    }

    /**
     * 执行分享
     *
     * @param data     分享内容数据
     * @param socialId 指定渠道分享（分享sdk id）
     */
    @Override
    public final void doShare(Map<String, Object> data, int socialId) {
        super.doShare(data, socialId);

        // When this check fails, the failure has already been sent through the callback, so no
        // toast follows.
        if (isValid()) {

            final SBaseShare instance = getShareInstance(socialId);
            if (null != instance) {

                instance.doShare(data, socialId);

            } else {

                // Reached for an unmapped id or for a social whose class failed to load or init.
                SUtils.showToast(getActivity(), "不支持或未配置" + socialId + "的分享");
            }
        }
    }

    /**
     * 执行分享
     *
     * @param data      分享内容数据
     * @param socialIds 指定渠道分享(一组分享sdk id)
     */
    @Override
    public final void doShare(Map<String, Object> data, int[] socialIds) {
        super.doShare(data, socialIds);

        isValid();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every loaded instance receives the result, whichever one started the flow; Facebook
        // needs this for its callback manager.
        for (SBaseShare instance : shareInstances) {
            instance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        for (SBaseShare instance : shareInstances) {
            instance.onNewIntent(intent);
        }
    }

    @Override
    protected final void release() {

        // Only empties the list; it does not call anything on the instances.
        shareInstances.clear();
    }
}
