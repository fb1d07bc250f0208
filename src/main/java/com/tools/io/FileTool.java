/*
 * Static helpers that create, delete and copy files on device storage. They can copy from plain
 * files, from the app's assets and from raw resources, and a few small helpers pull extensions and
 * names out of paths, URLs and URIs. Every method that writes or deletes first calls
 * PermissionTool.checkThrow for WRITE_EXTERNAL_STORAGE, before it touches the file system. Copies
 * stream data through a 1024-byte buffer until read returns zero or less, and I/O failures during
 * a copy are caught and turned into a false return. The directory deleters and copyAssetsDirs
 * recurse into subdirectories, and copyFile uses makeDirs to create the target's parent.
 */
package com.tools.io;

import android.Manifest;
import android.content.Context;
import android.net.Uri;

import com.tools.content.pm.PermissionTool;
import com.tools.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

/**
 * FileTool
 * 
 * 文件操作
 * 
 * 需要的权限:
 * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
 */
public class FileTool {

	public static final String TAG = FileTool.class.getSimpleName();

	
	/**
	 * Null and a zero-length string both count as empty, but a whitespace-only string does not.
	 */
	protected static boolean isEmptyString(String src) {
		return (src == null || src.length() <= 0);
	}	
	
	/**
	 * Returns false for null instead of throwing.
	 */
	public static boolean isExists(File file) {
		if (file == null)
			return false;
		return file.exists();
	}
		
	/**
	 * 创建全路径.
	 * 
	 * @param context
	 * @param file
	 *            路径.
	 */
	public static void makeDirs(Context context, File file) {
		// The permission check runs before the null test, and the boolean from mkdirs, which also
		// creates missing parents, is not passed back to the caller.
		PermissionTool.checkThrow(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (file != null && file.exists() == false)
			file.mkdirs();
	}
	
	/**
	 * 删除文件夹内部文件.
	 * 
	 * @param context
	 * @param file
	 *            文件夹路径.
	 * @return true:成功删除目录, false:未成功.
	 */
	public static boolean deleteDirs(Context context, File file) {
		PermissionTool.checkThrow(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		Log.i(TAG, "---删除文件---");

		// del starts true and becomes false only if the path does not exist or a direct child file
		// fails to delete; the results of the recursive calls on subdirectories do not change it.
		boolean del = true;
		if (file.exists()) {
			Log.i(TAG, "---文件存在---");
			// listFiles returns null for a plain file, so when a plain file is passed in, the loop
			// is skipped, del stays true and the file itself is deleted below.
			File[] list = file.listFiles();
			if (list != null) {
				Log.i(TAG, "---文件存在---list != null");
				final int len = list.length;
				for (int i = 0; i < len; i++) {
					if (list[i].isDirectory()) {
						// The recursion empties the subdirectory and then removes the subdirectory
						// itself.
						deleteDirs(context,list[i]);
					} else {
						boolean ret = list[i].delete();
						Log.i(TAG, list[i].getAbsolutePath()+"---删除文件---"+ret);
						if (!ret) {
							del = false;
						}
					}
				}
			}
		} else {
			del = false;
		}

		// The directory is deleted only after its contents, because File.delete fails on a
		// non-empty directory.
		if (del) {
			boolean fileDele = file.delete();// 删除根目录自身
			Log.i(TAG, file.getAbsolutePath()+"---删除文件---"+fileDele);
		}
		return del;
	}

	
	public static boolean deleteDirs(Context context, Uri uri) {
		PermissionTool.checkThrow(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		boolean isDul = false;
		if (uri == null) {
			Log.i(TAG, "---uri为空---");
		} else {
			// The scheme-specific part is used as a file path, so "file:/sdcard/a" gives
			// "/sdcard/a".
			String path = uri.getSchemeSpecificPart();
			if (path != null) {
				File file = new File(path);
				// Only an existing directory is handled; a plain file or a missing path returns
				// false with nothing deleted.
				if (file != null && file.exists() && file.isDirectory()) {
					File[] filelist = file.listFiles();
					if (filelist != null && filelist.length != 0) {
						for (int i = 0; i < filelist.length; i++) {
							if (filelist[i] != null
									&& !filelist[i].isDirectory()) {
								// 删除文件
								boolean isDele = filelist[i].delete();
								Log.i(TAG, filelist[i].getAbsolutePath()+ "---删除文件---" + isDele);
							} else if (filelist[i].isDirectory()) {
								// 删除目录
								deleteDirs(context,filelist[i]);
							}
						}
					}
					
					// The root delete is attempted even if some children remain, and isDul becomes
					// true whatever that delete returns.
					boolean fileDele = file.delete();// 删除根目录自身
					Log.i(TAG, file.getAbsolutePath()+ "---删除---" + fileDele);
					isDul = true;
				}
			}
		}
		return isDul;
	}
	
	/**
	 * Copy file.
	 * 
	 * @param context
	 * @param fromFile
	 * @param toFile
	 * @return true:复制成功, false:未成功.
	 */
	public static boolean copyFile(Context context,File fromFile, File toFile) {
		PermissionTool.checkThrow(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		// A null argument, a missing source, a source that is not a regular file (such as a
		// directory) and an unreadable source each log an error and return false.
		if (fromFile == null || toFile == null) {
			Log.e(TAG, "fromFile == null || toFile == null");
			return false;
		}
		if (!fromFile.exists()) {
			Log.e(TAG, "fromFile.exists() == false");
			return false;
		}
		if (!fromFile.isFile()) {
			Log.e(TAG, "fromFile.isFile() == false");
			return false;
		}
		if (!fromFile.canRead()) {
			Log.e(TAG, "fromFile.canRead() == false");
			return false;
		}
		// For a target with no parent, getParentFile is null and makeDirs skips creation.
		makeDirs(context,toFile.getParentFile());
		if (toFile.exists()) {
			toFile.delete();
		}

		try {
			FileInputStream input = new FileInputStream(fromFile);
			FileOutputStream output = new FileOutputStream(toFile);

			byte[] bt = new byte[1024];
			int c;
			// Any bytes read are written and flushed chunk by chunk; read returns -1 at the end of
			// the stream, which ends the loop.
			while ((c = input.read(bt)) > 0) {
				output.write(bt, 0, c);
				output.flush();
			}
			input.close();
			output.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFoundException():可能没有加入权限WRITE_EXTERNAL_STORAGE");
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 从assets目录中复制文件.
	 *
	 * @param context
	 *                  Context
	 *@param assetsPath
	 *            要复制的文件名
	 *            EX: String filePath = "/bb/kk/abc.txt";
	 * @param destPath
	 *            文件复制后路径 : EX: String newPath = "/data/data/test/"
	 *            
	 */
	public static boolean copyAssets(Context context, String assetsPath, String destPath) {
		Log.d(TAG, "assetsPath:" + assetsPath + ", destPath:" + destPath);

		PermissionTool.checkThrow(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		try {
			// destPath is first treated as a directory and is created with mkdirs if it is
			// missing.
			File destFile = new File(destPath);
			if (destFile.exists()) {
				Log.d(TAG, "destPath is already exists.");
			} else {
				if (!destFile.mkdirs()) {
					Log.e(TAG, "cannot create directory.");
					return false;
				}
				Log.d(TAG, "create directory   " + destFile.getAbsolutePath());
			}
			// The asset's last path segment is appended with no separator, so destPath must end in
			// "/": "bb/kk/abc.txt" with "/data/data/test/" gives "/data/data/test/abc.txt", but
			// "/data/data/test" would give "/data/data/testabc.txt".
			if (assetsPath.contains(".") && destFile.isDirectory()) {
				String fileName = assetsPath.substring(assetsPath.lastIndexOf("/") + 1);
				destPath += fileName;// 连接目标地址与文件名
				Log.d(TAG, "destPath:" + destPath);
			}
			InputStream is = context.getResources().getAssets()
					.open(assetsPath);
			FileOutputStream fos = new FileOutputStream(destPath);
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = is.read(buffer)) > 0)
				fos.write(buffer, 0, count);

			fos.flush();
			fos.close();

			is.close();
			Log.d(TAG, "Copy  " + assetsPath + "  To  " + destPath);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * 递归复制Assets的文件夹
	 *
	 * @param context
	 *                  Context
	 * @param assetsDir
	 *            assets目录的子目录 EX: String oldPath = "";EX:String oldPath =
	 *            "WebKit";
	 * @param destDir
	 *            /data/data/<application package>/files/目录的子目录
	 *            EX: String newPath =
	 *            "/data/data/<application package>/files/abc/";//目录结尾处必须加"/",否则会把目录当成file来处理!
	 * 
	 */
	public static boolean copyAssetsDirs(Context context,final String assetsDir, final String destDir) {
		Log.d(TAG, "assetsDir:" + assetsDir + ", destDir:" + destDir);

		PermissionTool.checkThrow(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		boolean isCopy = true;
		String[] files;
		try {
			// list returns the names of the entries directly under assetsDir; an empty string
			// lists the assets root.
			files = context.getResources().getAssets().list(assetsDir);
		} catch (IOException e2) {
			return false;
		}
		File mWorkingDir = new File(destDir);
		if (!mWorkingDir.exists()) {
			// A failure here is only logged, and the loop still runs.
			if (!mWorkingDir.mkdirs())
				Log.e(TAG, "cannot create directory.");
		}
		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				// we make sure file name not contains '.' to be a folder.
				if (fileName.contains(".")) {

					File outFile = new File(mWorkingDir, fileName);
					if (outFile.exists())// 文件存在就删除该文件
						outFile.delete();

					InputStream in = null;
					// An empty assetsDir is skipped so that the asset path gets no leading "/".
					if (0 != assetsDir.length()){
						in = context.getAssets().open(assetsDir+"/"+fileName);
					}else{
						in = context.getAssets().open(fileName);
					}
					
					OutputStream out = new FileOutputStream(outFile);

					// Transfer bytes from in to out
					final byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0)
						out.write(buf, 0, len);
					Log.d(TAG,"Copy  " + fileName + "  To  "+ outFile.getAbsolutePath());
					in.close();
					out.close();
				} else {
					// The child paths are built by concatenation, so destDir must end in "/":
					// "WebKit" with ".../abc/" and entry "img" recurses with "WebKit/img" and
					// ".../abc/img/"; the nested call's result does not change isCopy.
					if (0 == assetsDir.length()) {
						copyAssetsDirs(context,fileName,destDir + fileName + "/");
						Log.d(TAG, "CopyAssets递归 copyAssetsDirs:"
										+ fileName + "  dir:" + destDir
										+ fileName + "/");
					} else {
						copyAssetsDirs(context,assetsDir + "/" + fileName,destDir + fileName + "/");
						Log.d(TAG, "CopyAssets递归 copyAssetsDirs:"
										+ assetsDir + "/" + fileName
										+ "  dir:" + destDir + fileName + "/");
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// The first I/O failure stops the loop, and the entries after it are not copied.
				isCopy = false;
				break;
			} catch (IOException e) {
				e.printStackTrace();
				isCopy = false;
				break;
			}
		}

		return isCopy;
	}


	/**
	 * 作用:将Resource/res/Raw下的资源文件复制到指定sdcard指定文件夹
	 * 
	 * @param context
	 *            Context
	 *@param rawResId
	 *            要复制的文件ID EX: R.raw.abc ,id=R.raw.abc
	 * @param toFile
	 *            要复制到sdcard的目录EX：toFile=new
	 *            File("/mnt/sdcard/file/abc.mp3"): 将abc.mp3复制到/mnt/sdcard/file中;
	 *            toFile=new File("/mnt/sdcard/file/ff/abc.mp3");如果file文件夹下没有ff文件夹
	 *            ,则复制不成功，因为FileOutPutSteam不能自动创建文件夹,所以可以用makeDirs
	 *            (Context, toFile.getParentFile());先创建文件夹
	 */
	public static boolean copyRawResource(Context context, int rawResId, File toFile) {
		PermissionTool.checkThrow(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		if (toFile == null) {
			return false;
		}
		// openRawResource is called outside the try block, so an exception it throws is not turned
		// into a false return.
		InputStream is = context.getResources().openRawResource(rawResId);
		FileOutputStream fos;
		try {
			// The parent directory is not created here, so the caller must make sure it exists.
			fos = new FileOutputStream(toFile);
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = is.read(buffer)) > 0)
				fos.write(buffer, 0, count);
			fos.close();
			is.close();
			Log.d(TAG,"Copy  rawResId："+ rawResId + "  To  "+ toFile.getAbsolutePath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/*
	 * 获得扩展名，格式为"xxx"。 如：.\/somefile.a.ext -> "ext" .\/somefile.a.9.png ->
	 * "9.png"
	 */
	public static String getExtName(String path) {
		if (isEmptyString(path))
			return null;

		Log.e(TAG, "path:" + path);
		// The last dot anywhere in the path is used, so "dir.x/file" yields "x/file", and a path
		// with no dot, or one ending in ".", returns null.
		int dot = path.lastIndexOf('.');
		if (dot <= -1 || dot >= path.length() - 1)
			return null;

		String ext = path.substring(dot + 1).toLowerCase();
		// Nine-patch check: with length at least 7, dot is at least 3, so dot-2 stays in range;
		// for "a.9.png", dot is 3, index 2 holds '9' and index 1 holds '.', so the result is
		// "9.png".
		if ("png".equals(ext) && path.length() >= 7) {// .9.png
			if (path.charAt(dot - 1) == '9' && path.charAt(dot - 2) == '.') {
				Log.e(TAG, "find nine patch.");
				ext = "9.png";
			}
		}
		return ext;
	}
	
	public static String getFileNameFromURL(URL url) {
		String value = null;

		// do/while(false) works as a block that break can leave early, which leaves value null.
		do {
			if (url == null)
				break;
			String sURL = url.toExternalForm();
			if (isEmptyString(sURL))
				break;

			int index = sURL.lastIndexOf('/');
			if (index < 0)
				break;

			value = sURL.substring(index + 1);
		} while (false);
		return value;
	}

	public static String getFileNameFromURI(URI uri) {
		String value = null;

		do {
			try {
				if (uri == null)
					break;
				// If toURL throws MalformedURLException, the URI variant returns null.
				value = FileTool.getFileNameFromURL(uri.toURL());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} while (false);
		return value;
	}
	
	public static long getFileSizes(File f) {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				// The size is the int from available() on a fresh stream, widened to long; it is 0
				// if the file is missing or an IOException is thrown.
				size = fis.available();
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return size;
	}
	
}
