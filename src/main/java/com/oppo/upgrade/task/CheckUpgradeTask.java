/*
 * Asks an update server whether a newer build of the running app exists and reports the answer
 * through ICheckListener. onPreExecute signals the start. doInBackground hashes the installed APK,
 * posts it with the PhoneInfo device fields as XML, and parses the reply's product element into
 * m_upgradeInfo, storing in response.code whether an upgrade is offered. onPostExecute then
 * reports either completion with that decision or error 11. The fields carry results from the
 * background thread to the main-thread callback, and PhoneInfo must be set before execute because
 * the background step reads it.
 */
package com.oppo.upgrade.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oppo.upgrade.model.PhoneInfo;
import com.oppo.upgrade.model.UpgradeInfo;
import com.oppo.upgrade.util.Constants;
import com.oppo.upgrade.util.Util;
import com.oppo.upgrade.util.http.UpgradeHttpClient;
import com.oppo.upgrade.util.http.UpgradeResponse;

import java.io.File;

import org.w3c.dom.Node;

public class CheckUpgradeTask extends AsyncTask<Boolean, Integer, Boolean> {

    private Context mContext = null;

    private PhoneInfo m_phoneInfo = null;

    private ICheckListener m_listenerCheckUpgrade = null;

    /**
     * Filled in place by doInBackground and passed as is to the listener.
     */
    private UpgradeInfo m_upgradeInfo = new UpgradeInfo();

    /**
     * Set on the background thread and read in onPostExecute; its code field is overwritten with
     * the upgrade decision, 0 meaning an upgrade is offered.
     */
    private UpgradeResponse response;


    public interface ICheckListener {
        void onCheckError(int error);

        void onCheckStart();

        void onCheckUpgradeComplete(boolean upgrade, UpgradeInfo upgradeInfo);

    };

    public CheckUpgradeTask(Context context, PhoneInfo phoneInfo, ICheckListener listenerCheckUpgrade) {
        mContext = context;
        m_phoneInfo = phoneInfo;
        m_listenerCheckUpgrade = listenerCheckUpgrade;
    }

    public void setPhoneInfo(PhoneInfo phoneInfo) {
        m_phoneInfo = phoneInfo;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (m_listenerCheckUpgrade != null) {
            m_listenerCheckUpgrade.onCheckStart();
        }
    }

    @Override
    public Boolean doInBackground(Boolean... params) {
        try {
            PackageInfo packageInfo = null;
            try {
                PackageManager packageManager = mContext.getPackageManager();

                if (packageManager != null) {
                    // Flags of 0 request only the basic package data; applicationInfo.sourceDir is
                    // all that is used.
                    packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            
            // If the lookup failed or there was no package manager, packageInfo is still null
            // here; the exception this throws is caught below and the task returns false.
            File oldApkFile = new File(packageInfo.applicationInfo.sourceDir);
            // The MD5 of the installed APK is sent so the server can identify the exact build on
            // the device.
            String oldApkFileMd5 = Util.getMD5(oldApkFile);
            StringBuilder strbuf = new StringBuilder();
            strbuf.append("<request version=\"1\">");
            strbuf.append("<product_code>").append(m_phoneInfo.product_code).append("</product_code>");
            strbuf.append("<version_code>").append(m_phoneInfo.version_code).append("</version_code>");
            strbuf.append("<screen_size>").append(m_phoneInfo.screen_size).append("</screen_size>");
            strbuf.append("<platform>").append(m_phoneInfo.platform).append("</platform>");
            strbuf.append("<system_type>").append(m_phoneInfo.system_type).append("</system_type>");
            strbuf.append("<rom_version>").append(m_phoneInfo.rom_version).append("</rom_version>");
            strbuf.append("<model>").append(m_phoneInfo.mobile_name).append("</model>");
            strbuf.append("<brand>").append(m_phoneInfo.brand).append("</brand>");
            strbuf.append("<rom_type>").append(m_phoneInfo.rom_type).append("</rom_type>");
            strbuf.append("<language>").append(Util.getSystemLanguage2()).append("</language>");
            strbuf.append("<checkMd5>").append(oldApkFileMd5).append("</checkMd5>");
            strbuf.append("<upgrade_module_vers>").append(200).append("</upgrade_module_vers>");
            strbuf.append("</request>");
            UpgradeHttpClient upgradeHttpClient = new UpgradeHttpClient(mContext);
            response = upgradeHttpClient.httpPost(Constants.SERVER_URL, strbuf.toString());
            if (response != null) {
                if (response.statusCode == 200) {
                    // A reply that fails to parse or lacks a product node throws here or below,
                    // which ends in the outer catch and a false result.
                    Node pNode = Util.getChildNode(Util.parseXmlStr(response.content), "product");
                    m_upgradeInfo.versionCode = Util.parseInt(Util.getAttributeValue(pNode, "version_code"));
                    m_upgradeInfo.versionName = Util.getAttributeValue(pNode, "version_name");
                    m_upgradeInfo.apkUrl = Util.getAttributeValue(pNode, "download_url");
                    // The comment text is the node value of the product element's first child if
                    // it has one, otherwise the upgrade_comment attribute, otherwise an empty
                    // string.
                    if (pNode.getFirstChild() != null) {
                        m_upgradeInfo.upgradeComment = pNode.getFirstChild().getNodeValue();
                    } else {
                        String comment = Util.getAttributeValue(pNode, "upgrade_comment");
                        m_upgradeInfo.upgradeComment = comment == null ? "" : comment;
                    }
                    m_upgradeInfo.upgradeFlag = Util.parseInt(Util.getAttributeValue(pNode, "upgrade_flag"));
                    m_upgradeInfo.apkFileSize = Util.parseLong(Util.getAttributeValue(pNode, "file_size"));
                    m_upgradeInfo.patchSize = Util.parseInt(Util.getAttributeValue(pNode, "patch_size"));
                    m_upgradeInfo.patchUrl = Util.getAttributeValue(pNode, "patch_url");
                    String patchMD5 = Util.getAttributeValue(pNode, "patchMd5");
                    m_upgradeInfo.patchMD5= TextUtils.isEmpty(patchMD5)?"":patchMD5;
                    // An upgrade is offered only when version_name is present and upgrade_flag is
                    // not 1; for example version_name 2.1 with flag 0 gives code 0, while the same
                    // reply with flag 1 gives 304.
                    if (m_upgradeInfo.versionName != null&&m_upgradeInfo.upgradeFlag!=1) {
                        response.code =0;

                    } else {
                        response.code =304;
                    }
                    String md5 = Util.getAttributeValue(pNode, "fileMD5");
                    // A missing or empty fileMD5 attribute is stored as an empty string, as with
                    // patchMD5 above.
                    m_upgradeInfo.apkFileMD5= TextUtils.isEmpty(md5)?"":md5;
                } else {
                    // Any status other than 200 is treated like a network failure and ends in
                    // onCheckError.
                    return false;
                }

            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onCancelled(Boolean result) {
        super.onCancelled(result);

    }

    @Override
    protected void onCancelled() {

        super.onCancelled();
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // A cancelled task reports nothing to the listener.
        if (isCancelled()) {
            return;
        }

        if (result) {

            if (m_listenerCheckUpgrade != null) {
                // response is never null here, because doInBackground only returns true after a
                // non-null response with status 200.
                m_listenerCheckUpgrade.onCheckUpgradeComplete(
                        response.code==0 ? true : false, m_upgradeInfo);
            }
        } else {
            if (m_listenerCheckUpgrade != null) {
                // The same error code 11 is reported for every failure: package lookup, network, a
                // status other than 200, or parsing.
                m_listenerCheckUpgrade
                        .onCheckError(11);
            }
        }

    }

}
