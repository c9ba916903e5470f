/*
 * Static helpers that keep BObject lists as Gson JSON in two files of the app's files directory,
 * favoritesB and customsB. They also load a Base64-encoded JSON array from B.enc into
 * APPStaticContext.Bdata. Each list read returns a new empty list when its file is missing or
 * cannot be parsed. Each write replaces the whole file and drops any error. Favourites are matched
 * by i: addToFavs and removeFromFavs change the given list in memory, then write it back.
 */
package com.ZenveLix.newspapers.B;

import android.util.Base64;

import com.ZenveLix.newspapers.APPStaticContext;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Scanner;

public class BUtils {
    /**
     * Returns false and writes nothing when an entry with the same i is already present; otherwise
     * it appends the item and rewrites the file.
     */
    static public boolean addToFavs(LinkedList<BObject> favs, BObject item) {
        for (BObject fav: favs) {
            if (fav.i == item.i) return false;
        }
        favs.add(item);
        BUtils.writeFavs(favs);
        return true;
    }
    static public String convertStreamToString(InputStream is) {
        // The pattern \A matches only at the start of input, so the first token is the whole
        // stream; an empty stream gives "".
        Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
    /**
     * Any decoding error, such as input that is not Base64, returns "" instead of throwing.
     */
    static public String getBase64String(String string) {
        String value = "";
        try {
            byte[] data = Base64.decode(string, Base64.DEFAULT);
            value = new String(data, "UTF-8");
        } catch (Exception ex) {

        }
        return value;
    }
    /**
     * Expects Base64 text whose decoded UTF-8 is a JSON array of BObject. A missing file leaves
     * Bdata as it was; a file that fails to decode or parse sets it to null.
     */
    static public void prepareBListData() {
        if (!new File(APPStaticContext.AppContext.getFilesDir() + "/" + "B.enc").exists()) {
            return;
        } else {
            try (FileInputStream is = new FileInputStream(new File(
                        APPStaticContext.AppContext.getFilesDir() + "/"
                                + "B.enc"))) {
                String s = BUtils.convertStreamToString(is);
                byte[] data = Base64.decode(s, Base64.DEFAULT);

                String originalString = new String(data, "UTF-8");
                APPStaticContext.Bdata = new Gson().fromJson(originalString, BObject[].class);
            } catch (Exception ex) {
                APPStaticContext.Bdata = null;
            }

        }
    }
    /**
     * Reads the file line by line, rejoining the lines with "\n", and lets Gson parse the whole
     * text. A missing or unreadable file yields a new empty list.
     */
    static public LinkedList<BObject> readCustoms() {
        Gson gson = new Gson();

        File fi = new File(APPStaticContext.AppContext.getFilesDir() + "/customsB");
        try {
            FileReader fr = new FileReader(fi);
            BufferedReader br = new BufferedReader(fr);
            String line;
            LinkedList<BObject> data = new LinkedList<BObject>();
            StringBuilder sb = new StringBuilder();
            line = br.readLine();
            while (line != null) {
                sb.append(line).append("\n");
                line = br.readLine();
            }
            br.close();

            data = gson.fromJson(sb.toString(), new TypeToken<LinkedList<BObject>>() {
            }.getType());
            return data;
        } catch (Exception ex) {
            return new LinkedList<>();
        }
    }
    /**
     * Same reading as readCustoms, applied to favoritesB. The adapter's reloadFavs uses it to
     * replace both of its lists.
     */
    static public LinkedList<BObject> readFavs() {
        Gson gson = new Gson();

        File fi = new File(APPStaticContext.AppContext.getFilesDir() + "/favoritesB");
        try {
            FileReader fr = new FileReader(fi);
            BufferedReader br = new BufferedReader(fr);
            String line;
            LinkedList<BObject> data;
            StringBuilder sb = new StringBuilder();
            line = br.readLine();
            while (line != null) {
                sb.append(line).append("\n");
                line = br.readLine();
            }
            br.close();

            data = gson.fromJson(sb.toString(), new TypeToken<LinkedList<BObject>>() {
            }.getType());
            return data;
        } catch (Exception ex) {
            return new LinkedList<>();
        }
    }

    /**
     * The iterator's own remove lets entries be dropped during the loop without a
     * ConcurrentModificationException. It removes every entry with a matching i, duplicates
     * included, and rewrites the file even when nothing matched.
     */
    static public void removeFromFavs(LinkedList<BObject> favs, BObject item) {
        for (Iterator<BObject> it = favs.iterator(); it.hasNext(); ) {
            if (it.next().i == item.i) {
                it.remove();
            }
        }
        BUtils.writeFavs(favs);
    }
    static public void writeCustoms(LinkedList<BObject> data) {
        String json = new Gson().toJson(data, new TypeToken<LinkedList<BObject>>() {
        }.getType());
        File fo = new File(APPStaticContext.AppContext.getFilesDir() + "/customsB");
        try {
            FileWriter fw = new FileWriter(fo);
            fw.write(json);
            fw.close();
        } catch (Exception ex) {

        }
    }
    /**
     * FileWriter without append truncates the file first, so the file holds only the list written
     * here.
     */
    static public void writeFavs(LinkedList<BObject> data) {

        String json = new Gson().toJson(data, new TypeToken<LinkedList<BObject>>() {
        }.getType());
        File fo = new File(APPStaticContext.AppContext.getFilesDir() + "/favoritesB");
        try {
            FileWriter fw = new FileWriter(fo);
            fw.write(json);
            fw.close();
        } catch (Exception ex) {
        }
    }
}
