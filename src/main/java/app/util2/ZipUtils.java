/*
 * Extracts a zip archive into a destination directory, either entry by entry with ZipInputStream
 * or in one call through zip4j. The stream version makes directories, creates parent folders and
 * files as needed, and copies each file in 1 KB chunks.
 */
package app.util2;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.ZipFile;

public class ZipUtils {

	public static void unzipFile(String fileZip, String dstZip) throws Exception {
		/* 获得ZipInputStream的接口,读取zip包 */
		ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(fileZip));
		/* 定义一个ZipEntry */
		ZipEntry zipEntry = null;
		/* 得到ZIP的每一个小包(文件),直到为空 */
		while ((zipEntry = zipInputStream.getNextEntry()) != null) {
			/* 得到ZipEntry 的名字 */
			String szName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				/* 目录名以分隔符结尾，去掉最后一个字符 */
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(dstZip + File.separator + szName);
				folder.mkdirs();
			} else {
				Log.e("ZIP", dstZip + File.separator + szName);
				/* ZipEntry 如果遇到的不是文件夹,就把它以文件形式展开开来 */

				File file = new File(dstZip, szName);

				// Canonical paths resolve ".." in entry names; the first entry that lands outside
				// dstZip ends the whole extraction, and later entries are not written.
				if (!file.getCanonicalPath().startsWith(new File(dstZip).getCanonicalPath())) {
					return;
				}

				if (!file.exists()) {
					Log.e("ZIP", "Create the file:" + dstZip + File.separator + szName);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					file.createNewFile();
				}
				// An existing file is overwritten from the start.
				FileOutputStream out = new FileOutputStream(file);
				int len;
				byte[] buffer = new byte[1024];
				while ((len = zipInputStream.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					out.flush();
				}
				out.close();
			}
		}
		zipInputStream.close();
	}

	public static void unzipAll(String fileZip, String dstZip) throws Exception {
		ZipFile zipFile = new ZipFile(fileZip);
		zipFile.extractAll(dstZip);
	}

}
