package com.yt.xianxuan.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class MarketUtils {

    /**
     * Shared instance created lazily by getTools; the class holds no other state.
     */
    private static MarketUtils tools;

    public static MarketUtils getTools() {
        if (tools == null) {
            tools = new MarketUtils();
        }
        return tools;
    }

    /**
     * 启动到应用商店app详情界面
     */
    public void startMarket(Context context) {
        // Uses this app's own package name and drops the boolean result.
        startMarket(context, context.getPackageName());
    }

    /**
     * 启动到应用商店app详情界面
     *
     * @param appPkg 目标App的包名
     * @return true(跳转成功) false(跳转失败)
     */
    public boolean startMarket(Context context, String appPkg) {
        try {
            // Upper-casing lets a value such as "Xiaomi" match XIAOMI_BRAND and resolve to
            // com.xiaomi.market. A null manufacturer would throw here and fall through to the
            // generic catch, which returns false.
            String brand = getDeviceBrand().toUpperCase();
            if (TextUtils.isEmpty(brand)) {
                Log.e("MarketUtils", "没有读取到手机厂商~~");
                return false;
            }
            String brandName = getBrandName(brand);
            // Makers without a mapping get "" and return false; OPPO is one of them, since
            // getBrandName has no branch for it. A mapped store that is not installed also returns
            // false.
            if (brandName == null || "".equals(brandName) || !isInstalled(brandName, context)) {
                return false;
            }
            // A true result means the intent was sent. The three-argument startMarket and
            // openMarket catch launch errors themselves, so those errors never reach the catches
            // below.
            startMarket(context, appPkg, brandName);
            return true;
        } catch (ActivityNotFoundException anfe) {
            Log.e("MarketUtils", "要跳转的应用市场不存在!");
        } catch (Exception e) {
            Log.e("MarketUtils", "其他错误：" + e.getMessage());
        }
        return false;
    }


    /**
     * 启动到应用商店app详情界面
     *
     * @param appPkg    目标App的包名
     * @param marketPkg 应用商店包名
     */
    public void startMarket(Context context, String appPkg, String marketPkg) {
        try {
            openMarket(context, appPkg, marketPkg);
        } catch (ActivityNotFoundException anfe) {
            Log.e("MarketUtils", "要跳转的应用市场不存在!");
        } catch (Exception e) {
            Log.e("MarketUtils", "其他错误：" + e.getMessage());
        }
    }


    private void openMarket(Context context, String appPkg, String marketPkg) {
        try {
            Uri uri = Uri.parse(schemaUrl + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(marketPkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Log.e("MarketUtils", "要跳转的应用市场不存在!");
        } catch (Exception e) {
            Log.e("MarketUtils", "其他错误：" + e.getMessage());
        }
    }

    /**
     * 可以启动到具体App的应用市场页面
     */
    private static final String schemaUrl = "market://details?id=";

    /**
     * 是否安装百度市场、应用宝
     *
     * @param context 上下文
     * @return true(已安装) false(没有安装)
     */
    private boolean isCheckBaiduOrYYB(Context context, String marketPkg) {
        return isInstalled(marketPkg, context);
    }

    /**
     * 是否安装对应包名的APP
     *
     * @param packageName
     * @param context
     * @return true(已安装) false(没有安装)
     */
    private boolean isInstalled(String packageName, Context context) {
        // An empty name is rejected before the PackageManager is asked. A NameNotFoundException
        // counts as not installed, so the result is false instead of an exception.
        if ("".equals(packageName)) {
            return false;
        }
        if (packageName.length() > 0) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                packageInfo = null;
            }
            return packageInfo != null;
        }
        return false;
    }

    /**
     * 获取厂商对应的包名
     *
     * @param brandName 厂商名称
     * @return 返回包名
     */
    private String getBrandName(String brandName) {
        // HONOR shares Huawei's store package, and any brand not listed here yields "".
        if (BRAND.HUAWEI_BRAND.equals(brandName)) {
            return PACKAGE_NAME.HUAWEI_PACKAGE_NAME;
        } else if (BRAND.VIVO_BRAND.equals(brandName)) {
            return PACKAGE_NAME.VIVO_PACKAGE_NAME;
        } else if (BRAND.XIAOMI_BRAND.equals(brandName)) {
            return PACKAGE_NAME.XIAOMI_PACKAGE_NAME;
        } else if (BRAND.LENOVO_BRAND.equals(brandName)) {
            return PACKAGE_NAME.LIANXIANG_PACKAGE_NAME;
        } else if (BRAND.QH360_BRAND.equals(brandName)) {
            return PACKAGE_NAME.QH360_PACKAGE_NAME;
        } else if (BRAND.MEIZU_BRAND.equals(brandName)) {
            return PACKAGE_NAME.MEIZU_PACKAGE_NAME;
        } else if (BRAND.HONOR_BRAND.equals(brandName)) {
            return PACKAGE_NAME.HUAWEI_PACKAGE_NAME;
        }
        return "";
    }

    /**
     * 获取手机品牌
     *
     * @return 品牌名称
     */
    private String getDeviceBrand() {
        return Build.MANUFACTURER;
    }

    /**
     * 各厂商应用市场包名
     */
    public static class PACKAGE_NAME {
        //华为
        public static final String HUAWEI_PACKAGE_NAME = "com.huawei.appmarket";
        //vivo
        public static final String VIVO_PACKAGE_NAME = "com.bbk.appstore";
        //小米
        public static final String XIAOMI_PACKAGE_NAME = "com.xiaomi.market";
        //联想
        public static final String LIANXIANG_PACKAGE_NAME = "com.lenovo.leos.appstore";
        //360
        public static final String QH360_PACKAGE_NAME = "com.qihoo.appstore";
        //魅族
        public static final String MEIZU_PACKAGE_NAME = "com.meizu.mstore";
    }

    //厂商字段（不同的品牌对应不同的厂商字段名称）
    public static class BRAND {
        //华为
        public static final String HUAWEI_BRAND = "HUAWEI";
        //OPPO
        public static final String OPPO_BRAND = "OPPO";
        //vivo
        public static final String VIVO_BRAND = "VIVO";
        //小米
        public static final String XIAOMI_BRAND = "XIAOMI";
        //联想
        public static final String LENOVO_BRAND = "LENOVO";
        //360
        public static final String QH360_BRAND = "360";
        //魅族
        public static final String MEIZU_BRAND = "MEIZU";
        //荣耀
        public static final String HONOR_BRAND = "HONOR";
    }

    public static void launchAppDetail(Context context,String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
