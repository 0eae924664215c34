/*
 * Handles attachment upload, download, listing and deletion under bmc-com/file. Storage and
 * records go through FileService, while identity and permission checks go through CoreService.
 * Upload works out a target directory, an attachment id, and the business code and id the file
 * belongs to. It then streams the multipart part named file to FileService together with the
 * uploader's uid and ono. Download fetches an Attachment by id and copies its stream into the
 * servlet response. Every other handler returns a WebUtil success map, or a failure map built from
 * a caught exception.
 */
package com.draroria.bmc.common.ctrl;

import com.draroria.bmc.common.model.Attachment;
import com.draroria.bmc.common.service.FileService;
import com.draroria.bmc.common.util.AppUtil;
import com.draroria.bmc.common.util.WebUtil;
import com.draroria.bmc.core.model.raw.UserEntity;
import com.draroria.bmc.core.service.CoreService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller("com.draroria.bmc.common.ctrl.FileCtrllor")
@RequestMapping("bmc-com/file")
public class FileCtrllor {

	@Autowired
	FileService  fileService;
	
	@Autowired
	CoreService  aCoreService;
	
	@RequestMapping(value = "/upload", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> uploadFile(HttpServletRequest request,HttpServletResponse response){
		try {
			aCoreService.assertLogin();
			//指定上传路径
			String dirPath = fileService.getUploadPath();
			// When FileService gives no upload path, files go to an upload folder under the web
			// app's real root path. For example, C:\app\ becomes C:/app/upload/, and /srv/app with
			// no trailing slash becomes /srv/app/upload/.
			if(dirPath == null) {
				//取得系统路径
				String projPath = request.getServletContext().getRealPath("/");
				//将\斜线替换换成正的斜线
				projPath = projPath.replace('\\', '/');
				dirPath = projPath+(projPath.endsWith("/")?"":"/")+"upload/";
			}
			//得到上传文件的唯一标识符(取得aid)
			String uuid = request.getParameter("aid");
			// A client-supplied aid is kept as it is; a random UUID is generated only when aid is
			// missing. Either way, this id is the value returned on success.
			if(uuid == null) {
				uuid = UUID.randomUUID().toString();
			}
			// Request attributes are read before parameters, so a value set on the request on the
			// server side overrides the one the client sent.
			Object bcodeObj = request.getAttribute("bcode");
			Object bidObj = request.getAttribute("bid");
			String bcode = null;
			int bid = 0;
			if(bcodeObj == null) {
				bcodeObj = request.getParameter("bcode");
			}
			if(bidObj == null) {
				bidObj = request.getParameter("bid");
			}
			if(bcodeObj != null) {
				bcode = (String)bcodeObj;
			}
			// bid stays 0 when absent or of any other type. An Integer is used directly and a
			// String is parsed, so a non-numeric bid throws NumberFormatException and the upload
			// returns a failure map with that message.
			if(bidObj != null) {
				if(bidObj instanceof Integer) {
					bid = (Integer)bidObj;
				}
				else if(bidObj instanceof String){
					bid = Integer.parseInt((String)bidObj);
				}
			}
			//封装请求
			MultipartHttpServletRequest  req = (MultipartHttpServletRequest)request;
			// If no part is named file, file is null and the next line throws, which also ends in
			// the failure map.
			MultipartFile file = req.getFile("file");
			//得到文件名称
			String fileName = file.getOriginalFilename();
			//得到文件类型
			String fileType = file.getContentType();
			//得到文件大小
			long fileSize = file.getSize();
			//创建指定路径的文件夹
			File dir = new File(dirPath);
			// Creates the directory and any missing parents on the first upload to this path.
			if(!dir.exists()) {
				dir.mkdirs();
			}
			//得到输入流
			InputStream input = file.getInputStream();
			//得到uid
			UserEntity userEntity = aCoreService.getMyUserInfo().getUser();
			String uid = userEntity.getUid_();
			String ono = userEntity.getOno();
			//附件上传
			fileService.uploadFile(input,bcode,bid,dirPath,fileName,null,fileType,fileSize,uid,ono,uuid);
			return WebUtil.getSuccessMap(uuid);
		}catch(Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	//文件下载
	@RequestMapping(value="/download",method=RequestMethod.GET)
	@ResponseBody
	public Map<String,Object>  download(HttpServletRequest request,HttpServletResponse response)throws Exception{
		// On success this writes the file bytes straight to the response and returns null, so the
		// body is the file itself. A failure map is returned only when an exception is caught.
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			aCoreService.assertLogin();
			//得到附件的id
			String aid = request.getParameter("id");
			//获得输入流
			Attachment att = fileService.downloadFileById(aid);
			InputStream is = att.getInput();
			String name = att.getName();
			//页面显示中文乱码问题
			name = new String(name.getBytes("GB2312"),"ISO-8859-1");
			//设置响应头
			response.setHeader("Content-disposition", "attachment;filename=" + name);
			response.setContentType("application/x-msdownload");
			//得到输出流
			if(is != null) {
				bis = new BufferedInputStream(is);
				bos = new BufferedOutputStream(response.getOutputStream());
				byte[] buff = new byte[2048];
				int bytesRead;
				// Copies in 2048-byte chunks until read returns -1. For example, a 5000-byte file
				// is written as 2048, 2048 and 904 bytes.
				while(-1 != (bytesRead = bis.read(buff,0,buff.length))) {
					bos.write(buff,0,bytesRead);
				}
			}
			return null;
		}catch (Exception e) {
			e.printStackTrace();
			return WebUtil.getFailureMap(e.getMessage());
		}finally {
			//流最后关闭
			if(bis!=null) {
				bis.close();
			}
			if(bos!=null) {
				bos.close();
			}
		}
	}
	
	//分页获取附件列表
	@RequestMapping(value="/getAttList",method=RequestMethod.GET)
	@ResponseBody
	public Map<String,Object>  getAttList(@RequestParam(value="bcode",required=false) String bcode,
			@RequestParam(value="bid",required=false) String bid,
			@RequestParam(value="type",required=false) String type,
			@RequestParam("start") int start,
			@RequestParam("limit") int limit
			)throws Exception{
		try {
			// The total and the page come from two calls with the same filters; the count call
			// also receives start and limit.
			int total = fileService.getAttCount(bcode, bid, type, start, limit);
			return WebUtil.getSuccessMap(fileService.getAttList(bcode, bid, type, start, limit),total);
		}catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}

	//获取指定业务记录的所有附件
	@RequestMapping(value="/getDownLoadList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getDownLoadList(@RequestParam(value = "bcode",required = false) String bcode,
			@RequestParam(value = "bid",required = false, defaultValue = "0") int bid) throws Exception{
		try {
			// An omitted bid binds as 0 through defaultValue, and an omitted bcode reaches the
			// service as null.
			return WebUtil.getSuccessMap(fileService.getAttByBcodeAndBid(bcode,bid));
		}catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	//删除单条或者多条记录
	@RequestMapping(value="/delete",method=RequestMethod.POST)
	@ResponseBody
	public Map<String,Object>  delete(
			@RequestParam("ids") String ids)throws Exception{
		try {
			//权限判断
			aCoreService.assertFunctionAuth("bmc-core/bmc-dc/dict/att/delete");
			// json数组反序列化
			String[] arr = AppUtil.toObject(ids,String[].class);
			return WebUtil.getSuccessMap(fileService.deleteFileById(arr));
		}catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
}
