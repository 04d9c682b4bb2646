/*
 * Keeps account lists as encrypted JSON in a hidden directory on external storage. Reads take the
 * whole file, decrypt it with dirName as key and parse the "user" array. saveUser and removeUser
 * read the list, change it, serialize it, encrypt it and overwrite the file. Each password is
 * encrypted again inside the JSON, keyed by the config file name. That name comes from the game
 * pid in GameDataStore, so each pid has its own file except the two listed ids, which share the
 * default name. Visitor data lives in a fixed separate file, which this class only reads and
 * deletes.
 */
package com.zalrinex.sdk.framework.userinfo;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zalrinex.sdk.framework.crypto.CryptoHelper;
import com.zalrinex.sdk.framework.model.game.GameDataStore;
import com.zalrinex.sdk.framework.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoStore {
    /**
     * dirName is also the outer encryption key for both files; renaming it makes existing files
     * decrypt to "" and load as null.
     */
    private final String dirName = ".com.zalrinex.system";
    private final String configFileName = "system.config";
    /**
     * Used only to derive password keys in usersToJson and parseVisitors.
     */
    private Context appContext;

    public UserInfoStore(Context context) {
        this.appContext = context;
    }

    /**
     * mkdir creates only this last level; getExternalDir has already tried to create the parent.
     */
    private String getSystemDir(Context context) {
        File file = new File(getExternalDir(context) + File.separator + dirName);
        if(!file.exists()) {
            file.mkdir();
        }
        return getExternalDir(context) + File.separator + dirName + File.separator;
    }

    /**
     * Returns null when external storage is not mounted.
     */
    public String getExternalDir(Context context) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
        try {
            if (!file.exists() || file.isDirectory()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    private String getConfigFileName(Context context) {
        // With no pid, the default name is used; otherwise parseInt throws NumberFormatException
        // for a non-numeric pid, which is not caught here.
        if(TextUtils.isEmpty(GameDataStore.getGamePid(context))){
            return configFileName;
        }

        int gamePid = Integer.parseInt(GameDataStore.getGamePid(context));

        // self-run platform ids
        if(gamePid == 104 || gamePid == 101){
            String fileName = configFileName;
            LogUtil.info("自营平台获取到的文件名:" + fileName);
            return fileName;
        }else {
            // A pid such as "205" makes the file name "205".
            String fileName = "" + GameDataStore.getGamePid(context);
            LogUtil.info("获取到的文件名:" + fileName);
            return fileName;
        }
    }

    public List<UserInfo> loadUsers( Context context) {
        return readUsers(getConfigFileName(context), context);
    }

    /**
     * Returns null for an empty file. Because getConfigFile creates a missing file, a missing file
     * reads as empty and also returns null.
     */
    public List<UserInfo> readUsers(String fileName, Context context) {
        File file = getConfigFile(context, fileName);
        String strread = "";
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String message = null;
                int count = 1;
                while ((message = br.readLine()) != null) {
                    strread += message;
                    count++;
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!strread.equals("")) {
                String json = null;
                List<UserInfo> users = new ArrayList<UserInfo>();
                try {
                    // With a wrong key or corrupt text, decrypt returns "" and parseUsers fails,
                    // so the result is null rather than an empty list.
                    json = CryptoHelper.decrypt(strread, dirName);
                    // fileName doubles as the password key, which matches usersToJson only when it
                    // equals the current getConfigFileName result.
                    users = parseUsers(json, fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return users;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Merges by user name: each matching entry gets the new visitor name, platform and flags. Its
     * password is replaced only by a non-empty one. For example, saving {a, ""} over stored {a,
     * "x"} keeps "x".
     */
    public void saveUser(Context context, UserInfo userInfo) {
        List<UserInfo> users = loadUsers( context);
        if (users != null) {
            boolean flag = false;
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).getUserName().equals(userInfo.getUserName())) {
                    flag = true;
                    if(!TextUtils.isEmpty(userInfo.getPassword())){
                        users.get(i).setPassword(userInfo.getPassword());
                    }
                    users.get(i).setVisitorName(userInfo.getVisitorName());
                    users.get(i).setPlatform(userInfo.getPlatform());
                    users.get(i).setAdult(userInfo.isAdult());
                    users.get(i).setAuth(userInfo.isAuth());
                }
            }
            if (!flag) {
                users.add(userInfo);
            }
        } else {
            users = new ArrayList<UserInfo>();
            users.add(userInfo);
        }

        try {
            // getConfigFile has just created the file if it was missing, so exists() normally
            // holds here.
            File file = getConfigFile(context, getConfigFileName(context));
            if (file.exists()) {
                // false opens the file for overwrite, so the whole list replaces the old contents.
                try (FileWriter fw = new FileWriter(file.getAbsolutePath(), false)) {
                    String json = usersToJson(users);
                    fw.write(CryptoHelper.encrypt(json, dirName));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Drops every entry with this user name. If none remain, usersToJson returns null, encrypt
     * turns it into "", and the file ends up empty, so the next load returns null.
     */
    public void removeUser(Context context,String username) {
        List<UserInfo> users = loadUsers(context);

        if (users != null) {
            List<UserInfo> mUsers = new ArrayList<UserInfo>();
            for (UserInfo user: users) {
                if(user.getUserName().equals(username)){
                    continue;
                }
                mUsers.add(user);
            }

            try {
                File file = getConfigFile(context,getConfigFileName(context));
                if(file.exists()) {
                    String json = usersToJson(mUsers);
                    try (FileWriter fw = new FileWriter(file.getAbsolutePath(), false)) {
                        fw.write(CryptoHelper.encrypt(json, dirName));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Returns null for a null or empty list, or when building the JSON throws. A null password
     * becomes "" because encrypt returns "" for null. Each password gets its own salt.
     */
    public String usersToJson(List<UserInfo> users) {
        if (users != null && users.size() > 0) {
            try {
                JSONObject main = new JSONObject();
                JSONArray jsonuser = new JSONArray();
                for (int i = 0; i < users.size(); i++) {
                    JSONObject user = new JSONObject();
                    user.put("uname", users.get(i).getUserName());
                    user.put("vname", users.get(i).getVisitorName());
                    // Keyed by the current config file name; parseUsers must receive the same name
                    // to recover it.
                    user.put("pwd", CryptoHelper.encrypt(users.get(i).getPassword(), getConfigFileName(appContext)));
                    user.put("platform", users.get(i).getPlatform());
                    user.put("auth", users.get(i).isAuth());
                    user.put("adult", users.get(i).isAdult());
                    jsonuser.put(user);
                }
                main.put("user", jsonuser);
                return main.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Creates the file when it is absent, so a plain load leaves an empty file behind.
     */
    public File getConfigFile( Context context, String filename) {
        File file =new File(getSystemDir(context) + File.separator + filename);
        try {
            if(!file.exists()){
                file.createNewFile();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return file;
    }

    private final String visitorFileName = "visitor.config";

    /**
     * The name is fixed and the context is not used; it is also the password key in parseVisitors.
     */
    private String getVisitorFileName(Context context) {
        return visitorFileName;
    }

    public File getVisitorFile( Context context) {
        File file =new File(getSystemDir(context) + File.separator + getVisitorFileName(context));
        try {
            if(!file.exists()){
                file.createNewFile();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Follows the same read path as readUsers but on the visitor file, with the same null results
     * for empty or unparsable content.
     */
    public List<UserInfo> loadVisitors( Context context) {
        File file = getVisitorFile(context);
        String strread = "";
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String message = null;
                int count = 1;
                while ((message = br.readLine()) != null) {
                    strread += message;
                    count++;
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!strread.equals("")) {
                String json = null;
                List<UserInfo> users = new ArrayList<UserInfo>();
                try {
                    json = CryptoHelper.decrypt(strread, dirName);
                    users = parseVisitors(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return users;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public void deleteConfigFile(Context context) {
        // getConfigFile creates the file first if it is absent, and it is then deleted.
        File file = getConfigFile( context, getConfigFileName(context));
        if (file.exists()){
            file.delete();
        }
    }

    public void deleteVisitorFile( Context context, String filename) {
        File file = getVisitorFile( context);
        if (file.exists()){
            file.delete();
        }
    }

    /**
     * uname, vname and pwd are required; one missing field makes the whole list null. Platform and
     * flags keep their defaults.
     */
    public List<UserInfo> parseVisitors(String data) {
        LogUtil.info("---->UserInfo");
        try {
            JSONObject main = new JSONObject(data);
            List<UserInfo> myusers = new ArrayList<UserInfo>();
            JSONArray users = main.getJSONArray("user");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                UserInfo new_user = new UserInfo();
                new_user.setUserName(user.getString("uname"));
                new_user.setVisitorName(user.getString("vname"));
                new_user.setPassword(CryptoHelper.decrypt(user.getString("pwd"), getVisitorFileName(appContext)));
                myusers.add(new_user);
            }
            return myusers;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * platform falls back to null and auth and adult to false when absent. A missing uname, vname
     * or pwd in any entry makes the whole result null.
     */
    public List<UserInfo> parseUsers(String data, String filename) {
        LogUtil.info("---->UserInfo");
        try {
            JSONObject main = new JSONObject(data);
            List<UserInfo> myusers = new ArrayList<UserInfo>();
            JSONArray users = main.getJSONArray("user");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                UserInfo new_user = new UserInfo();
                new_user.setUserName(user.getString("uname"));
                new_user.setVisitorName(user.getString("vname"));
                new_user.setPassword(CryptoHelper.decrypt(user.getString("pwd"), filename));
                new_user.setPlatform(user.optString("platform", null));
                new_user.setAuth(user.optBoolean("auth"));
                new_user.setAdult(user.optBoolean("adult"));
                myusers.add(new_user);
            }
            return myusers;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void removeVisitorFile(Context context) {
        File file =getVisitorFile(context);
        if (file.exists()){
            file.delete();
        }
    }

    /**
     * Removes only the current pid's config file and the visitor file; files for other pids
     * remain.
     */
    public void clearAll(Context context) {
        deleteConfigFile( context);
        removeVisitorFile(context);
    }
}
