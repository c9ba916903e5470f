/*
 * Static helpers for a news app that keep its lists in internal storage and refresh them from
 * remote sources. News items are stored one per line: personal items, per-location or per-group
 * favorites, and a global favorites file that is merged and deduplicated on load. Whitelist,
 * web-link and B data are Base64-wrapped text, with JSON for the last two. The blocker list and
 * whitelist are downloaded from Firebase Storage only when the remote creation time differs from
 * the one kept in preferences, and each download ends by re-initialising NewsAdBlocker. Most
 * methods read APPStaticContext.AppContext, so it must be set before they are called; topic
 * subscriptions and configuration values are mirrored into APPPreferenceManager.
 */
package com.ZenveLix.newspapers;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ZenveLix.newspapers.B.BObject;
import com.ZenveLix.newspapers.weblinks.WebLinksObject;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.io.CharStreams;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class NewsUtils {

	/**
	 * Target file and Storage reference for the blocker list, set by downloadBlockerListFile
	 * before its async calls start and read later inside its callbacks, so a second call replaces
	 * what pending callbacks will use.
	 */
	static File blockerListFile;
	static StorageReference blockerListReference;
	
	/**
	 * Whitelist Storage reference and the temporary download target, kept static for the same
	 * reason: the success callback reads them after downloadWhitelistFile has returned.
	 */
	static StorageReference whitelistReference;
	static File tempWhitelistFile;

	/**
	 * Gets the news items of location or group from a file, followed by the
	 * items of the global favorites file, and builds an array.
	 *
	 * @param context
	 *            A valid context.
	 * @param fileNR
	 *            The file number for locations or groups.
	 * @return News Items by giving fileNR in a arraylist.
	 */
	static ArrayList<NewsNewspaperItem> loadFavoriteItems(Context context, String fileNR) {
		// Location or group file name, e.g. fileNR "3" gives favAdres_3.dat in the app files
		// directory.
		File datei = new File(context.getFilesDir() + "/favAdres_" + fileNR + ".dat");
		ArrayList<NewsNewspaperItem> items = new ArrayList<NewsNewspaperItem>();

		// One map shared by both loops below, so an entry present in the location file and again
		// in the global file is added only once, and the location copy keeps its earlier position.
		HashMap<String, Object> existing = new HashMap<String, Object>();

		// A missing file is skipped silently and the global file is still read.
		if (datei.exists()) {
			try (InputStream myInput = new FileInputStream(context.getFilesDir() + "/favAdres_" + fileNR + ".dat")) {
				InputStreamReader inputStreamReader = new InputStreamReader(myInput);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";

				// readLine already drops the line terminator; the replace calls strip any stray CR
				// or LF left in the text.
				while ((receiveString = bufferedReader.readLine()) != null) {
					if (!existing.containsKey(receiveString)) {
						NewsNewspaperItem item = new NewsNewspaperItem();
						receiveString = receiveString.replace("\n", "").replace("\r", "");
						item.parseString(receiveString);
						items.add(item);
						existing.put(receiveString, "");
					}
				}
				bufferedReader.close();
				inputStreamReader.close();
			} catch (Exception ignored) {
			}
		}
		// Global favorites, written by saveFavoriteItems, are appended after the location items.
		File datei1 = new File(context.getFilesDir() + "/favAdres_global.dat");
		if (datei1.exists()) {
			try (InputStream myInput = new FileInputStream(context.getFilesDir() + "/favAdres_global.dat")) {
				InputStreamReader inputStreamReader = new InputStreamReader(myInput);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";

				while ((receiveString = bufferedReader.readLine()) != null) {
					if (!existing.containsKey(receiveString)) {
						NewsNewspaperItem item = new NewsNewspaperItem();
						receiveString = receiveString.replace("\n", "").replace("\r", "");
						item.parseString(receiveString);
						items.add(item);
						existing.put(receiveString, "");
					}
				}
				bufferedReader.close();
				inputStreamReader.close();
			} catch (Exception ignored) {
			}
		}
		return items;
	}

	/**
	 * Gets personal news items.
	 *
	 * @param context
	 *            A valid context.
	 * @return News Items.
	 */
	static ArrayList<NewsNewspaperItem> loadPersonalItems(Context context) {
		// Read back what saveKisisel writes: one item per line, no deduplication.
		File datei = new File(context.getFilesDir() + "/kisiselAdres.dat");
		if (datei.exists()) {
			ArrayList<NewsNewspaperItem> items = new ArrayList<NewsNewspaperItem>();
			try (InputStream myInput = new FileInputStream(context.getFilesDir() + "/kisiselAdres.dat")) {
				InputStreamReader inputStreamReader = new InputStreamReader(myInput);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";

				while ((receiveString = bufferedReader.readLine()) != null) {
					NewsNewspaperItem item = new NewsNewspaperItem();
					receiveString = receiveString.replace("\n", "").replace("\r", "");
					item.parseString(receiveString);
					items.add(item);
				}
				bufferedReader.close();
				inputStreamReader.close();
				return items;
			} catch (FileNotFoundException ignored) {
				return new ArrayList<NewsNewspaperItem>();
			} catch (IOException ignored) {
				return new ArrayList<NewsNewspaperItem>();
			}
		} else {
			return new ArrayList<NewsNewspaperItem>();
		}

	}

	/**
	 * Loads the Base64 encoded whitelist, preferring the downloaded file and
	 * falling back to the bundled asset.
	 */
	static HashMap<String, Boolean> loadWhitelist(Context context) {
		// Downloaded copy first: its content is Base64 text that decodes to one whitelist entry
		// per line.
		HashMap<String, Boolean> whitelistMap = new HashMap<String, Boolean>();

		// The path comes from APPStaticContext.AppContext rather than the context parameter, which
		// is used only for the asset fallback.
		File whitelistFile = new File(APPStaticContext.AppContext.getFilesDir() + "/custom_whitelist_coded");
		if (whitelistFile.exists()) {
			try (FileInputStream stream = new FileInputStream(whitelistFile)) {
				String whiteListString = convertStreamToString(stream);
				byte[] valueDecoded = Base64.decode(whiteListString, Base64.DEFAULT);
				whiteListString = new String(valueDecoded, "UTF-8");

				Iterator<String> iter = CharStreams.readLines(new StringReader(whiteListString)).iterator();
				while (iter.hasNext()) {
					String line = iter.next();
					// Blank lines are skipped; non-blank ones are trimmed and stored as keys
					// mapped to true.
					if (line.length() > 0)
						whitelistMap.put(line.replace("\r", "").replace("\n", "").trim(), true);
				}
				// Success returns here, so the bundled asset is read only when the downloaded file
				// is missing or fails to decode or read.
				return whitelistMap;
			} catch (Exception ignored) {
			}
		}
		// Fallback to the whitelist asset bundled with the app, decoded the same way; an
		// IOException leaves the map with whatever was added before it.
		InputStream source = null;
		try {
			source = context.getAssets().open("whitelist");
			String white = convertStreamToString(source);
			byte[] valueDecoded = Base64.decode(white, Base64.DEFAULT);
			white = new String(valueDecoded, "UTF-8");

			Iterator<String> iter = CharStreams.readLines(new StringReader(white)).iterator();
			while (iter.hasNext()) {
				String line = iter.next();
				if (line.length() > 0)
					whitelistMap.put(line.trim(), true);
			}
		} catch (IOException ignored) {
		} finally {
			if (source != null) {
				try {
					source.close();
				} catch (IOException ignored) {
				}
			}
		}
		return whitelistMap;
	}

	/**
	 * The \A delimiter matches only at the start of input, so one next() call returns the whole
	 * stream as a single UTF-8 string; an empty stream gives "".
	 */
	public static String convertStreamToString(java.io.InputStream is) {
		java.util.Scanner s = new java.util.Scanner(is, "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/**
	 * Saves location or group items to the global favorites file.
	 *
	 * @param context
	 *            A valid context.
	 * @param items
	 *            The News Items.
	 * @param fileNR
	 *            The locations or group (not used).
	 * @return True if successful.
	 */
	static boolean saveFavoriteItems(Context context, ArrayList<NewsNewspaperItem> items, String fileNR) {
		// openFileOutput with MODE_PRIVATE truncates favAdres_global.dat, so the file ends up
		// holding exactly the given items, deduplicated by getString() and in list order.
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("favAdres_global.dat", Context.MODE_PRIVATE));
			HashMap<String, Object> existing = new HashMap<String, Object>();
			// Example: items whose strings are A, B, A produce two lines, A then B.
			for (int i = 0; i < items.size(); i++) {
				if (!existing.containsKey(items.get(i).getString())) {
					existing.put(items.get(i).getString(), "");
					outputStreamWriter.write(items.get(i).getString() + "\n");
				}
			}
			outputStreamWriter.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Download updated blocker list file.
	 * 
	 * @param storage
	 *            A instance of firebase storage.
	 */
	public static void downloadBlockerListFile(final StorageReference storage) {
		// Without a Storage instance nothing is scheduled and no static fields are changed.
		if (storage == null)
			return;
		blockerListReference = storage.child("apps/newsblockerlist");
		blockerListFile = new File(APPStaticContext.AppContext.getFilesDir() + "/newsblockerlist");

		blockerListReference.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
			@Override
			public void onSuccess(StorageMetadata storageMetadata) {
				final long creationTime = storageMetadata.getCreationTimeMillis();

				// The remote creation time serves as a version stamp; the default 0 means the
				// first run always downloads.
				if (creationTime != APPPreferenceManager.getKeyLong("blockerlist", 0L)) {
					// The download goes straight onto the live blocker list file, with no
					// temporary copy.
					blockerListReference.getFile(blockerListFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
						@Override
						public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
							// The stamp is saved only after a successful download, so a failed one
							// is retried on the next call.
							APPPreferenceManager.setKeyLong("blockerlist", creationTime);
							// Re-initialising NewsAdBlocker makes it pick up the new file
							// contents.
							NewsAdBlocker.init(APPStaticContext.AppContext);
						}
					}).addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
						}
					});
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
			}
		});

	}

	/**
	 * Download and show flag of the country from firebase storage.
	 * 
	 * @param storage
	 *            A instance of firebase storage.
	 * @param countryImage
	 *            The image view to show the flag.
	 * @param country
	 *            The country code.
	 */
	public static void downloadCountryPicture(StorageReference storage, final ImageView countryImage, String country) {
		// Flags are cached per country code, e.g. "de" maps to country_de.png locally and
		// flags/country_de.png remotely.
		final File countryFile = new File(APPStaticContext.AppContext.getFilesDir() + "/country_" + country + ".png");
		// The file is downloaded only when missing; with a null storage and no cached file, the
		// view is left unchanged.
		if (storage != null && !countryFile.exists()) {

			StorageReference pictureReference = storage.child("flags/country_" + country + ".png");

			pictureReference.getFile(countryFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
				@Override
				public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
					// Runs in the download callback, so the view is updated only after the file
					// has been written.
					countryImage.setImageBitmap(BitmapFactory.decodeFile(countryFile.getAbsolutePath()));
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(@NonNull Exception e) {
				}
			});
		} else if (countryFile.exists()) {
			countryImage.setImageBitmap(BitmapFactory.decodeFile(countryFile.getAbsolutePath()));
		}
	}

	/**
	 * Downloads new whitelist file.
	 * 
	 * @param storage
	 *            A instance of firebase storage.
	 */
	public static void downloadWhitelistFile(final StorageReference storage) {
		if (storage == null)
			return;
		whitelistReference = storage.child("apps/newswhitelistcoded");
		// Downloading to a temporary name keeps the current custom_whitelist_coded, which
		// loadWhitelist reads, intact until a full copy has arrived.
		tempWhitelistFile = new File(APPStaticContext.AppContext.getFilesDir() + "/custom_temp_whitelist");
		whitelistReference.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
			@Override
			public void onSuccess(StorageMetadata storageMetadata) {
				final long creationTime = storageMetadata.getCreationTimeMillis();

				if (creationTime != APPPreferenceManager.getKeyLong("whitelist", 0L)) {
					whitelistReference.getFile(tempWhitelistFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
						@Override
						public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
							// Delete and then rename moves the new file into the name
							// loadWhitelist looks for.
							File oldWhitelistFile = new File(APPStaticContext.AppContext.getFilesDir() + "/custom_whitelist_coded");
							oldWhitelistFile.delete();
							tempWhitelistFile.renameTo(new File(APPStaticContext.AppContext.getFilesDir() + "/custom_whitelist_coded"));
							// The stamp is stored after the swap so a failure earlier on leads to
							// a new download on the next call.
							APPPreferenceManager.setKeyLong("whitelist", creationTime);
							NewsAdBlocker.init(APPStaticContext.AppContext);
						}
					}).addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
						}
					});
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
			}
		});

	}

	/**
	 * Encodes a string as URL-safe Base64 without line wrapping.
	 * 
	 * @param data
	 *            The string to encode
	 * @return An encoded string.
	 */
	public static String getBase64(String data) {
		// If getBytes throws, for example on null data, the empty array is encoded and the result
		// is "".
		byte[] convertedByte = new byte[0];
		try {
			convertedByte = data.getBytes("UTF-8");
		} catch (Exception ignored) {
		}
		// With URL_SAFE, '+' and '/' become '-' and '_', and padding stays: "a" encodes to "YQ==".
		return Base64.encodeToString(convertedByte, Base64.URL_SAFE | Base64.NO_WRAP);
	}

	/**
	 * Converts Base64 to normal string.
	 * 
	 * @param data
	 *            The data to convert.
	 * @return The string.
	 */
	public static String getBase64String(String data) {
		// Decoding uses the DEFAULT alphabet; any decode or charset error returns "".
		String returnValue = "";
		try {
			byte[] valueDecoded = Base64.decode(data, Base64.DEFAULT);
			returnValue = new String(valueDecoded, "UTF-8");
		} catch (Exception ignored) {
		}
		return returnValue;
	}

	/**
	 * Adds topic registration.
	 * 
	 * @param topic
	 *            The topic where to register.
	 * @param act
	 *            An activity (not used).
	 * @param context
	 *            A context (not used).
	 */
	public static void initTopicRegistration(String topic, Activity act, Context context) {
		// Subscription happens only when the T_ flag for the topic is unset; this method never
		// sets that flag itself.
		if (!NewsUtils.checkTopicRegistration(topic)) {
			FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
				@Override
				public void onComplete(@NonNull Task<Void> task) {

				}
			});
		}
	}

	/**
	 * Adds topic registration and remove previous topics.
	 * 
	 * @param removePrevious
	 *            The preference key of the previous registration.
	 * @param topic
	 *            The topic where to register.
	 * @param act
	 *            An activity (not used).
	 * @param context
	 *            A context (not used).
	 */
	public static void initTopicRegistrationRemovePrevious(String removePrevious, String topic, Activity act, Context context) {
		// The preference named by removePrevious holds the last topic; e.g. "sports" there and
		// topic "news" leads to unsubscribing from sports, clearing T_sports and blanking that
		// preference.
		String previousTopic = APPPreferenceManager.getKeyString(removePrevious, "");
		// An equal topic or an empty stored value skips the removal step.
		if (previousTopic.compareTo(topic) != 0 && previousTopic.length() > 0) {
			FirebaseMessaging.getInstance().unsubscribeFromTopic(previousTopic);
			NewsUtils.deleteTopicRegistration(previousTopic);
			// The key is blanked, not set to the new topic, so a later call cannot find this topic
			// to remove.
			APPPreferenceManager.setKeyString(removePrevious, "");
		}
		// Subscription then follows the same rule as initTopicRegistration.
		if (!NewsUtils.checkTopicRegistration(topic)) {
			FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
				@Override
				public void onComplete(@NonNull Task<Void> task) {

				}
			});
		}

	}

	/**
	 * Inserts data in database.
	 * 
	 * @param txt
	 *            The text of the rss.
	 */
	public static void insertRssItem(String txt) {
		byte[] convertedByte = new byte[0];
		try {
			convertedByte = txt.getBytes("UTF-8");
		} catch (Exception ignored) {
		}
		// The text is Base64 encoded URL-safe first, then URL-encoded, so padding survives the
		// form body: "a" becomes YQ== and is sent as data=YQ%3D%3D.
		String encoded = Base64.encodeToString(convertedByte, Base64.URL_SAFE | Base64.NO_WRAP);
		try {
			URL url = new URL("http://www.newsportal.example/newspapers/insertRssUTF.php");
			// Opening, writing and reading here block the calling thread, and Android rejects such
			// network I/O on the main thread.
			URLConnection conn = url.openConnection();
			// setDoOutput makes the connection send a request body, which HttpURLConnection sends
			// as a POST.
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

			String data = "data=" + URLEncoder.encode(encoded, "UTF-8");
			wr.write(data);
			wr.flush();
			wr.close();

			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			// Response lines are read and discarded; reading the body waits for the server's reply
			// before returning.
			while ((line = rd.readLine()) != null) {

			}

		} catch (Exception ignored) {
		}
	}

	/**
	 * Parses Configuration.
	 * 
	 * @param configuration
	 *            The configuration.
	 */
	public static void parseConfiguration(String configuration) {
		try {
			Gson gson = new Gson();
			// Null input makes Gson return null, so the first field read below throws and the
			// defaults in the catch block are used instead.
			APPStaticContext.appConfiguration = gson.fromJson(configuration, AppConfiguration.class);
			// Each configuration field is mirrored into a preference key; the same writes are
			// repeated after the try block.
			APPPreferenceManager.setKeyBoolean("ADMOB", APPStaticContext.appConfiguration.admob);
			APPPreferenceManager.setKeyBoolean("USE_LOCAL", APPStaticContext.appConfiguration.useLocal);
			APPPreferenceManager.setKeyLong("CACHE_EXPIRE", APPStaticContext.appConfiguration.cache);
			APPPreferenceManager.setKeyString("VERSION", APPStaticContext.appConfiguration.version);
			APPPreferenceManager.setKeyString("HTTP", APPStaticContext.appConfiguration.http);
			APPPreferenceManager.setKeyString("DOMAIN", APPStaticContext.appConfiguration.domain);
			APPPreferenceManager.setKeyBoolean("show_translation", APPStaticContext.appConfiguration.showTranslation);
			APPPreferenceManager.setKeyLong("bit_show_count", APPStaticContext.appConfiguration.bitShowCount);
			APPPreferenceManager.setKeyString("UPDATEPACKAGENAME", APPStaticContext.appConfiguration.update);
			APPPreferenceManager.setKeyString("INSERTCODE", APPStaticContext.appConfiguration.insertcode);
			APPPreferenceManager.setKeyString("MAIL", APPStaticContext.appConfiguration.mail);
			APPPreferenceManager.setKeyBoolean("SUBSCRIPTION", APPStaticContext.appConfiguration.subscription);
			APPPreferenceManager.setKeyString("TRANSLATOR", APPStaticContext.appConfiguration.translator);
			APPPreferenceManager.setKeyBoolean("SERVERUPDATE", APPStaticContext.appConfiguration.serverupdate);
			APPPreferenceManager.setKeyLong("ADMOB_INT", APPStaticContext.appConfiguration.inter);
			APPPreferenceManager.setKeyBoolean("REMOTE", APPStaticContext.appConfiguration.remoteclient);
			APPPreferenceManager.setKeyString("ADMOB_TYPE", APPStaticContext.appConfiguration.admobtype);
			APPPreferenceManager.setKeyString("SEARCH", APPStaticContext.appConfiguration.s_text);
			APPPreferenceManager.setKeyBoolean("SEARCH_ENABLE", APPStaticContext.appConfiguration.s_enable);
			APPPreferenceManager.setKeyLong("SHOW_LINKS", APPStaticContext.appConfiguration.showlinks);
			APPPreferenceManager.setKeyBoolean("YO_TUBE", APPStaticContext.appConfiguration.yotube);
			APPPreferenceManager.setKeyBoolean("FORCEUPDATE", APPStaticContext.appConfiguration.forceupdate);
			APPPreferenceManager.setKeyString("TRANSLATORSITES", APPStaticContext.appConfiguration.translatorsites);
		} catch (Exception e) {
			// Defaults used when parsing or a preference write fails; preferences already written
			// in the try block are overwritten below.
			APPStaticContext.appConfiguration = new AppConfiguration();
			APPStaticContext.appConfiguration.admob = true;
			APPStaticContext.appConfiguration.useLocal = false;
			APPStaticContext.appConfiguration.cache = 3600;
			APPStaticContext.appConfiguration.version = "0";
			APPStaticContext.appConfiguration.http = "http";
			APPStaticContext.appConfiguration.domain = "newsportal";
			APPStaticContext.appConfiguration.showTranslation = true;
			APPStaticContext.appConfiguration.insertcode = "abcd";
			APPStaticContext.appConfiguration.bitShowCount = 20L;
			APPStaticContext.appConfiguration.update = "com.ZenveLix.newspapers";
			APPStaticContext.appConfiguration.translator = "1";
			APPStaticContext.appConfiguration.subscription = true;
			APPStaticContext.appConfiguration.serverupdate = false;
			APPStaticContext.appConfiguration.inter = 20L;
			APPStaticContext.appConfiguration.remoteclient = false;
			APPStaticContext.appConfiguration.admobtype = "admob";
			APPStaticContext.appConfiguration.s_text = "";
			APPStaticContext.appConfiguration.s_enable = false;
			APPStaticContext.appConfiguration.showlinks = 5;
			APPStaticContext.appConfiguration.yotube = false;
			APPStaticContext.appConfiguration.forceupdate = false;
			APPStaticContext.appConfiguration.translatorsites = "https://translate.google.com/translate?hl=auto&sl=auto&tl=[1]&u=[2]|https://translate.google.com/translate?hl=auto&sl=auto&tl=[1]&u=[2]";
		}
		// These writes run in both the success and fallback cases, so the preferences always match
		// the final appConfiguration.
		APPPreferenceManager.setKeyBoolean("ADMOB", APPStaticContext.appConfiguration.admob);
		APPPreferenceManager.setKeyBoolean("USE_LOCAL", APPStaticContext.appConfiguration.useLocal);
		APPPreferenceManager.setKeyLong("CACHE_EXPIRE", APPStaticContext.appConfiguration.cache);
		APPPreferenceManager.setKeyString("VERSION", APPStaticContext.appConfiguration.version);
		APPPreferenceManager.setKeyString("HTTP", APPStaticContext.appConfiguration.http);
		APPPreferenceManager.setKeyString("DOMAIN", APPStaticContext.appConfiguration.domain);
		APPPreferenceManager.setKeyBoolean("show_translation", APPStaticContext.appConfiguration.showTranslation);
		APPPreferenceManager.setKeyLong("bit_show_count", APPStaticContext.appConfiguration.bitShowCount);
		APPPreferenceManager.setKeyString("UPDATEPACKAGENAME", APPStaticContext.appConfiguration.update);
		APPPreferenceManager.setKeyString("INSERTCODE", APPStaticContext.appConfiguration.insertcode);
		APPPreferenceManager.setKeyString("MAIL", APPStaticContext.appConfiguration.mail);
		APPPreferenceManager.setKeyBoolean("SUBSCRIPTION", APPStaticContext.appConfiguration.subscription);
		APPPreferenceManager.setKeyString("TRANSLATOR", APPStaticContext.appConfiguration.translator);
		APPPreferenceManager.setKeyBoolean("SERVERUPDATE", APPStaticContext.appConfiguration.serverupdate);
		APPPreferenceManager.setKeyLong("ADMOB_INT", APPStaticContext.appConfiguration.inter);
		APPPreferenceManager.setKeyBoolean("REMOTE", APPStaticContext.appConfiguration.remoteclient);
		APPPreferenceManager.setKeyString("ADMOB_TYPE", APPStaticContext.appConfiguration.admobtype);
		APPPreferenceManager.setKeyString("SEARCH", APPStaticContext.appConfiguration.s_text);
		APPPreferenceManager.setKeyBoolean("SEARCH_ENABLE", APPStaticContext.appConfiguration.s_enable);
		APPPreferenceManager.setKeyLong("SHOW_LINKS", APPStaticContext.appConfiguration.showlinks);
		APPPreferenceManager.setKeyBoolean("YO_TUBE", APPStaticContext.appConfiguration.yotube);
		APPPreferenceManager.setKeyBoolean("FORCEUPDATE", APPStaticContext.appConfiguration.forceupdate);
		APPPreferenceManager.setKeyString("TRANSLATORSITES", APPStaticContext.appConfiguration.translatorsites);
	}

	/**
	 * Parses WebLinks list.
	 * 
	 * @return list or NULL
	 */
	public static WebLinksObject[] parseWebLinks() {
		// Stored as Base64 text wrapping a JSON array of WebLinksObject.
		File datei = new File(APPStaticContext.AppContext.getFilesDir() + "/weblinks.enc");
		WebLinksObject[] webLinks = null;
		if (datei.exists()) {
			try (FileInputStream stream = new FileInputStream(datei)) {
				String weblinkstr = convertStreamToString(stream);

				byte[] valueDecoded = Base64.decode(weblinkstr, Base64.DEFAULT);
				weblinkstr = new String(valueDecoded, "UTF-8");
				// Gson
				Gson googleJson = new Gson();
				webLinks = googleJson.fromJson(weblinkstr, WebLinksObject[].class);
			} catch (Exception ignored) {
			}
		}
		// Null when the file is missing or cannot be decoded or parsed; callers must check for it.
		return webLinks;
	}

	/**
	 * Prepares the B list data from its encoded file.
	 */
	public static void prepareBListData() {
		// Same Base64-over-JSON layout as the web links file; the result goes into
		// APPStaticContext.Bdata instead of being returned.
		File datei = new File(APPStaticContext.AppContext.getFilesDir() + "/B.enc");
		// A missing file leaves Bdata unchanged, while a decode or parse error sets it to null.
		if (datei.exists()) {
			try (FileInputStream stream = new FileInputStream(datei)) {
				String bListText = convertStreamToString(stream);

				byte[] valueDecoded = Base64.decode(bListText, Base64.DEFAULT);
				bListText = new String(valueDecoded, "UTF-8");
				// Gson
				Gson googleJson = new Gson();
				APPStaticContext.Bdata = googleJson.fromJson(bListText, BObject[].class);
			} catch (Exception e) {
				APPStaticContext.Bdata = null;
			}
		}
	}

	/**
	 * Reads auto complete list that was locked.
	 * 
	 * @return A list of locked items.
	 */
	public static HashMap<String, Boolean> readAutoCompleteNotActive() {

		// Gson
		Gson googleJson = new Gson();
		// Plain JSON map written by writeAutoCompleteNotActive.
		File datei = new File(APPStaticContext.AppContext.getFilesDir() + "/autocompletetext");
		HashMap<String, Boolean> lockedItems = new HashMap<String, Boolean>();
		try {
			FileReader fis = new FileReader(datei);
			BufferedReader bufferedReader = new BufferedReader(fis);
			StringBuilder sb = new StringBuilder();
			String line = bufferedReader.readLine();
			while (line != null) {
				sb.append(line).append("\n");
				line = bufferedReader.readLine();
			}
			bufferedReader.close();
			// A missing file is caught and returns the empty map, but an empty file makes Gson
			// return null, which is returned as is.
			lockedItems = googleJson.fromJson(sb.toString(), new TypeToken<HashMap<String, Boolean>>() {
			}.getType());
		} catch (Exception e) {
		}
		return lockedItems;
	}

	/**
	 * Checks if a remote file exists.
	 * 
	 * @param URLName
	 *            The URL.
	 * @return True if file exists.
	 */
	public static Boolean remoteFileExists(String URLName) {
		try {
			// setFollowRedirects is static and affects every HttpURLConnection in the process;
			// with it off, a redirect status counts as not existing.
			HttpURLConnection.setFollowRedirects(false);
			HttpURLConnection con = (HttpURLConnection) new URL(URLName).openConnection();
			// HEAD asks for headers only, so the file body is not downloaded.
			con.setRequestMethod("HEAD");
			// Only status 200 counts; any other code or an exception gives false.
			return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Saves new locations/new group of news item.
	 * 
	 * @param context
	 *            A valid context.
	 * @param items
	 *            List of news items.
	 * @return Returns true if save was successful.
	 */
	public static boolean saveKisisel(Context context, ArrayList<NewsNewspaperItem> items) {
		try {
			// Overwrites kisiselAdres.dat in list order with no deduplication, one getString()
			// line per item, in the format loadPersonalItems reads.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("kisiselAdres.dat", Context.MODE_PRIVATE));

			for (int i = 0; i < items.size(); i++) {
				outputStreamWriter.write(items.get(i).getString() + "\n");
			}
			outputStreamWriter.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Save list that were locked for auto complete.
	 * 
	 * @param lockedItems
	 *            List of locked items.
	 */
	public static void writeAutoCompleteNotActive(HashMap<String, Boolean> lockedItems) {
		// Gson
		Gson googleJson = new Gson();
		// The map is written as a JSON object from key to flag, the form readAutoCompleteNotActive
		// expects.
		String jsonData = googleJson.toJson(lockedItems, new TypeToken<HashMap<String, Boolean>>() {
		}.getType());
		File datei = new File(APPStaticContext.AppContext.getFilesDir() + "/autocompletetext");
		try {
			// FileWriter replaces the previous file; write errors are swallowed and the old state
			// may be lost.
			FileWriter fileWriter = new FileWriter(datei);
			fileWriter.write(jsonData);
			fileWriter.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Checks if topic was already registered.
	 * 
	 * @param topic
	 *            The topic.
	 * @return True if the topic is marked as registered.
	 */
	public static boolean checkTopicRegistration(String topic) {
		// Flags live under "T_" plus the topic, e.g. "news" is stored as T_news; an unset key
		// counts as not registered.
		return APPPreferenceManager.getKeyBoolean("T_" + topic, false);
	}

	/**
	 * Deletes topic from registration.
	 * 
	 * @param previousTopic
	 *            The topic to unmark.
	 */
	public static void deleteTopicRegistration(String previousTopic) {
		// Sets the flag to false rather than removing the key, which checkTopicRegistration treats
		// the same way.
		APPPreferenceManager.setKeyBoolean("T_" + previousTopic, false);
	}

	/**
	 * Adds topic to registration.
	 * 
	 * @param topic
	 *            The topic to mark as registered.
	 */
	public static void writeTopicRegistration(String topic) {
		// Setting this flag stops initTopicRegistration and initTopicRegistrationRemovePrevious
		// from subscribing to the topic again.
		APPPreferenceManager.setKeyBoolean("T_" + topic, true);
	}

}
