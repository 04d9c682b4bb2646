/*
 * Keeps a device ID that stays the same across calls by caching it in a file on external storage.
 * getDeviceId reads the cached file, and only when that yields nothing does it build a new ID by
 * hashing IMEI, MAC address and a salt with CommonUtil.Md5, then writes it back. Every read and
 * write goes through readFile and writeFile, which use CryptoHelper with the same fixed key to
 * decrypt and encrypt, and which do nothing unless external storage is mounted. Files sit in one
 * folder under the storage root, named after the manufacturer, with _Mac and _Imei suffixes for
 * the other two values.
 */
package com.zalrinex.sdk.framework.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zalrinex.sdk.framework.crypto.CryptoHelper;
import com.zalrinex.sdk.framework.utils.CommonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DeviceIdStore {

    /**
     * 配置文件存储目录
     */
    private final String folderName = ".ffmmsys";
    /**
     * The same key is used to encrypt in writeFile and to decrypt in readFile.
     */
    private final String cipherKey = "CIPHER_KEY_PLACEHOLDER";
    private final String md5Salt = "MD5_SALT_PLACEHOLDER";

    private Context context;

    public DeviceIdStore(Context context) {
        this.context = context;
    }

    /**
     * 获取稳定的设备ID
     */
    public String getDeviceId(){
        String deviceId = this.readDeviceId();
        // An empty result covers a missing or empty file and unmounted storage.
        if(TextUtils.isEmpty(deviceId)){
            deviceId = generateDeviceId();
            // When storage is not mounted the save is skipped, so the ID is regenerated on every
            // call instead of being cached.
            saveDeviceId(deviceId);
        }
        return deviceId;
    }

    /**
     * 生成设备ID
     */
    public String generateDeviceId(){
        String deviceId = CommonUtil.getPhoneIMEI(this.context);
        String macAddr = CommonUtil.getMacAddress(context);
        // Concatenated in order IMEI, MAC, salt before hashing; a null part becomes the text
        // "null" under Java string concatenation.
        deviceId = deviceId + macAddr + md5Salt;
        return CommonUtil.Md5(deviceId);
    }

    /**
     * 读取设备ID
     */
    public String readDeviceId(){
        return this.readFile(this.getDeviceName());
    }

    /**
     * 保存设备ID
     */
    public void saveDeviceId(String deviceId){
        this.writeFile(this.getDeviceName() , deviceId);
    }

    /**
     * Mac id
     */
    public String getMacId(){
        return this.readFile(this.getMacFileName());
    }

    public void saveMacId(String macId){
        this.writeFile(this.getMacFileName(), macId);
    }

    /**
     * Imei id
     */
    public String getImeiId(){
        return this.readFile(this.getImeiFileName());
    }

    public void saveImeiId(String imeiId){
        this.writeFile(this.getImeiFileName(), imeiId);
    }

    /**
     * 获取设备厂商名称
     */
    private String getDeviceName(){
        String deviceName = CommonUtil.getManufacturer();
        // An empty manufacturer falls back to "Device", so all three file names still have a base.
        deviceName = TextUtils.isEmpty(deviceName)?"Device":deviceName;
        return deviceName;
    }

    private String getMacFileName(){
        return this.getDeviceName() + "_Mac";
    }

    private String getImeiFileName(){
        return this.getDeviceName() + "_Imei";
    }

    /**
     * 读出文件的内容并解密
     */
    public String readFile(String fileName) {
        String result = null;
        String fileContent = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = getFile(fileName);
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String lineText = null;
                int line = 1;
                while ((lineText = reader.readLine()) != null) {
                    // Lines are joined without separators, so line breaks are dropped before
                    // decrypting.
                    fileContent += lineText;
                    line++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }
            // Empty content, from a new file or a read error, returns null without calling
            // decrypt.
            if (!fileContent.equals("")) {
                result = CryptoHelper.decrypt(fileContent,cipherKey);//解密内容
            }

        }
        return result;
    }

    /**
     * 写入文件内容
     *
     * @param fileName 写入文件路径
     * @param fileData 写入文件内容
     */
    public void writeFile(String fileName, String fileData) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = null;
            try {
                file = getFile(fileName);
                // false means the file is overwritten, not appended.
                try (FileWriter fileWriter = new FileWriter(file.getAbsolutePath(), false)) {
                    fileWriter.write(CryptoHelper.encrypt(fileData,cipherKey));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private File getFile( String filename) {
        if (TextUtils.isEmpty(filename)) {
            return new File("");
        }
        File file = null;
        try {
            String path = getAppDir() + filename;
            file = new File(path);
            // A missing file is created empty, so reading a name that was never written leaves an
            // empty file behind and returns null.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new File("");
        }
        return file;
    }

    private String getStorageDir() {
        File storageDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator);
        try {
            if (!storageDir.exists() || storageDir.isDirectory()) {
                storageDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storageDir.getAbsolutePath();
    }


    /**
     * 获取配置文件存储目录
     */

    private String getAppDir() {
        // mkdir creates only this last folder level.
        File appDir = new File(getStorageDir() + File.separator
                + folderName);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Ends with a separator so getFile can append the file name directly.
        return getStorageDir() + File.separator
                + folderName + File.separator;
    }
}
