/*
 * Stores uploaded attachments as files in a directory and records each one through FileDao. Files
 * can then be read, streamed or deleted by id, by path, or by bcode and bid. An upload checks that
 * the target stays inside the directory, picks a free name, copies the stream to disk and only
 * then inserts the record. Deletes remove the disk file before the row.
 */
package com.draroria.bmc.common.service;

import com.draroria.bmc.common.ctrl.FileCtrllor;
import com.draroria.bmc.common.dao.FileDao;
import com.draroria.bmc.common.model.Attachment;
import com.draroria.bmc.common.model.raw.AttEntity;
import com.draroria.bmc.common.util.InterceptorUtil;
import com.draroria.bmc.core.service.CoreService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("com.draroria.bmc.common.service.FileService")
public class FileService {

	@Autowired
	FileDao fileDao;

	@Autowired
	CoreService aCoreService;

	/**
	 * @summary: 获取附件上传目录（配置项 file.path）
	 */
	public String getUploadPath() {
		// file.path comes from config/file.properties on the classpath; the result is null if that
		// can't be read.
		return getPropertyStr("classpath:config/file.properties", "file.path");
	}

	/**
	 * @summary: 读取配置文件中的配置项（配置文件名称、key）
	 */
	public static String getPropertyStr(String filepath, String pName) {
		try {
			Properties config = new Properties();

			// A class-loader lookup takes the name literally, so on a miss the classpath: prefix
			// is stripped, or added if absent, and the lookup is tried once more.
			InputStream is = FileCtrllor.class.getClassLoader()
					.getResourceAsStream(filepath);

			if (is == null) {
				if (filepath.startsWith("classpath:")) {
					filepath = filepath.replaceAll("classpath:", "");
				} else {
					filepath = "classpath:" + filepath;
				}
				is = FileCtrllor.class.getClassLoader().getResourceAsStream(
						filepath);
			}

			// If both lookups miss, load throws on the null stream and the method returns null, as
			// it does for any other failure.
			config.load(is);
			is.close();
			/*根据key读取value*/
			return config.getProperty(pName);

		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * @summary: 文件上传
	 */
	public void uploadFile(InputStream input, String bcode, int bid,
			String dirPath, String fileName, String description,
			String fileType, long fileSize, String uid, String ono,
			String uuid) throws Exception {

		//判断名称是不是为重复的文件，是的话加序号
		String filePath = dirPath + fileName;
		// This runs before the duplicate-name search, so a name that escapes dirPath is refused
		// before anything touches disk.
		checkInsideDir(dirPath, filePath);
		File f = new File(filePath);
		if (f.exists()) {
			// The suffix starts at the last dot, so report.pdf becomes report(1).pdf, readme
			// becomes readme(1), and .profile becomes (1).profile.
			int dot = fileName.lastIndexOf('.');
			if (dot < 0) {
				dot = fileName.length();
			}
			String pureFileName = fileName.substring(0, dot);
			String suffix = fileName.substring(dot);
			int i = 1;
			while (true) {
				fileName = pureFileName + '(' + i + ')' + suffix;
				String tempPath = dirPath + fileName;
				File temp = new File(tempPath);
				if (!temp.exists()) {
					filePath = dirPath + fileName;
					break;
				}
				i++;
			}
		}

		// Both streams are closed whether or not a read or write throws.
		FileOutputStream fs = new FileOutputStream(filePath);
		try {
			byte[] buffer = new byte[1048576];  // 1M
			int byteread = 0; //读取的字节数
			while ((byteread = input.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
				fs.flush();
			}
		} finally {
			fs.close();
			input.close();
		}
		// get attachment
		Attachment att = new Attachment();

		att.setAid(uuid); //set attachment id
		att.setBcode(bcode); //set business code
		att.setBid(bid);
		att.setCreate_op(uid);
		att.setCreate_ou(ono);
		att.setDescription(description);
		att.setType(fileType);
		// The record keeps the final path and name, including any (n) suffix, so later downloads
		// and deletes find the renamed file.
		att.setDpath(filePath);
		att.setName(fileName);
		att.setTotalsize(fileSize);
		att.setUptime(new Date());

		fileDao.createAtt(att);

	}
	
	private static void checkInsideDir(String dirPath, String filePath)
			throws Exception {
		// When dirPath has a trailing separator, dirPath + x is its child, so the parent is
		// dirPath itself: /data/up/ gives /data/up. A name ../a.txt then resolves to /data/a.txt,
		// which lies outside and throws, and so does a target equal to the directory.
		File base = new File(dirPath + "x").getAbsoluteFile().getParentFile()
				.getCanonicalFile();
		File target = new File(filePath).getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath())
				|| target.equals(base)) {
			throw new Exception("文件名无效！");
		}
	}

	/**
	 * @summary: 文件上传
	 */
	public void uploadFile(Attachment att) throws Exception {
		// get att
		InputStream input = att.getInput();
		String bcode = att.getBcode();
		int bid = att.getBid();
		String filePath = att.getDpath();
		// The directory part keeps the last '/' so it joins with the name: /data/up/a.txt gives
		// /data/up/. With no '/' the directory part is empty. The stored name, not the tail of the
		// path, is used as the file name.
		int index = filePath.lastIndexOf('/');
		String dirPath = filePath.substring(0,index+1);
		String fileName = att.getName();
		String description = att.getDescription();
		String fileType = att.getType();
		long fileSize = att.getTotalsize();
		String uid = att.getCreate_op();
		String ono = att.getCreate_ou();
		String uuid = att.getAid();

		uploadFile(input, bcode, bid, dirPath, fileName, description, fileType, fileSize, uid, ono, uuid);
	}

	/**
	 * @summary: 文件下载
	 */
	public InputStream downloadFileByPath(String path) throws Exception {
		File file = new File(path);

		if (file.exists()) {

			return new FileInputStream(file);

		} else {

			throw new Exception("文件不存在！");
		}
	}

	/**
	 * @summary: 文件下载
	 */
	public Attachment downloadFileById(String aid) throws Exception {
		Attachment att = fileDao.getAttById(aid);
		// The stream is opened here and left open on the returned Attachment for the caller to
		// close.
		InputStream is = downloadFileByPath(att.getDpath());
		att.setInput(is);

		return att;
	}

	/**
	 * @summary: 文件信息
	 */
	public Attachment getAttById(String aid) {
		return fileDao.getAttById(aid);
	}

	/**
	 * @summary: 文件删除
	 */
	public void deleteFileByPath(String filePath) throws Exception {

		File file = new File(filePath);

		// A missing file is skipped without error.
		if (file.exists()) {

			file.delete();

		}
	}

	public String deleteFileById(String aid) throws Exception {

		// delete disk file
		Attachment att = getAttById(aid);

		deleteFileByPath(att.getDpath());

		fileDao.deleteAtt(aid);

		return aid;
	}

	public String[] deleteFileById(String[] aids) throws Exception {
		// multi-files delete
		for (String aid : aids) {
			deleteFileById(aid);
		}
		return aids;
	}

	public List<AttEntity> getAttByBcodeAndBid(String bcode, int bid) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("bcode", bcode);
		p.put("bid", bid);
		return fileDao.getAttByBcodeAndBid(p);
	}

	/**
	 * @summary: 根据业务代码和业务实例id批量删除附件
	 */
	public int deleteAttByBcodeAndBid(String bcode, int bid)
			throws Exception {
		// batch delete
		List<AttEntity> attList = getAttByBcodeAndBid(bcode, bid);
		// Every listed file is removed from disk before the rows are deleted in one DAO call; a
		// throw here leaves the rows in place.
		for (AttEntity att : attList) {
			deleteFileByPath(att.getDpath());
		}

		Map<String, Object> p = new HashMap<String, Object>();
		p.put("bcode", bcode);
		p.put("bid", bid);

		fileDao.deleteAttByBcodeAndBid(p);

		// Returns the bid argument, not the number of removed attachments.
		return bid;
	}

	public int getAttCount(String bcode, String bid, String type,
			int start, int limit) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("bcode", bcode);
		p.put("bid", bid);
		p.put("type", type);
		// start and limit go into the map as plain keys here, whereas getAttList hands them to
		// InterceptorUtil.forAutoUsePaging.
		p.put("start", start);
		p.put("limit", limit);
		return fileDao.getAttCount(p);
	}

	/**
	 * @summary: 分页获取附件列表
	 */
	public List<AttEntity> getAttList(String bcode, String bid, String type,
			int start, int limit) {

		Map<String, Object> p = new HashMap<String, Object>();
		p.put("bcode", bcode);
		p.put("bid", bid);
		p.put("type", type);
		InterceptorUtil.forAutoUsePaging(p, start, limit);

		return fileDao.getAttList(p);
	}

}
