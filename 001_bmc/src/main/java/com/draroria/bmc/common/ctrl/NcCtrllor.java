/*
 * Serves the current user's notifications under bmc-com/nc: a long-poll that waits for new ones, a
 * paged history, and marking one as read. The long-poll registers a marker with NcService and then
 * loops. Each pass checks assertRuntimeFlag for that marker and then fetches the user's list, so
 * the wait ends either with data, when the check limit is reached, or with a failure once the
 * marker is no longer accepted.
 */
package com.draroria.bmc.common.ctrl;

import com.draroria.bmc.common.model.raw.NcEntity;
import com.draroria.bmc.common.service.NcService;
import com.draroria.bmc.common.util.WebUtil;
import com.draroria.bmc.core.service.CoreService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("com.draroria.bmc.common.ctrl.NcCtrllor")
@RequestMapping("bmc-com/nc")
public class NcCtrllor {
	
	@Autowired
	private NcService   aNcService;
	
	@Autowired
	private CoreService aCoreService;
	
	//长轮询等待当前用户的新通知
	@RequestMapping(value="ru/list", method=RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getRuNcList(
			@RequestParam(value="count", required=false) Integer count, 
			HttpServletRequest request) {
		try {
			//检查是否已登录
			aCoreService.assertLogin();
			// 请求处理钩子，注册本请求，在监听线程中通过该标记处理中止本次请求
			// 防止连接数过多，同一客户端同时只允许一个请求响应处理
			int flag = request.hashCode();
			// 设置处理标记，防止同一线程多次请求是覆盖本次请求的处理
			aNcService.setRuntimeFlag(flag);
			long i=0;
			long sleeptime = 60000;
			// count limits the number of empty checks. With the default of 10 and a 60-second
			// sleep, an idle poll checks 11 times (i from 0 to 10) and returns an empty list after
			// about 10 minutes. A count of 0 returns after one check.
			if(count == null) {
				count = 10;
			}
			// 判断本次线程处理是否中止了； 或阻塞等待请求到来，10分钟
			while(aNcService.assertRuntimeFlag(flag)){
				List<NcEntity> list = aNcService.getRuNcList(aCoreService.getMyUid());
				// 响应请求
				if(list.size()>0) {
					return WebUtil.getSuccessMap(list);
				}
				else if(i>=count) {
					return WebUtil.getSuccessMap(list);
				}
				i++;
				// 阻塞线程，防止无限循环，消耗系统资源
				Thread.sleep(sleeptime);
			}
			//请求已被其他请求接管
			return WebUtil.getFailureMap("请求被另一线程接管");
		}catch(Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	//分页查询历史通知
	@RequestMapping(value="hi/list", method=RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getHiNcList(
			@RequestParam(value="state", required=false) String state, 
			@RequestParam("start") int start, 
			@RequestParam("limit") int limit, 
			HttpServletRequest request, 
			HttpServletResponse response) {
		try {
			//检查是否已登录
			aCoreService.assertLogin();
			//map.success固定为true
			Map<String, Object> map = WebUtil.getSuccessMap(
					aNcService.getHiNcList(aCoreService.getMyUid(), state, start, limit), 
					aNcService.getHiNcListCount(aCoreService.getMyUid(), state)
					);
			//jsonp 处理机制
			return WebUtil.jsonp(map, request, response);
		}catch(Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
	@RequestMapping(value="hi/read", method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> read(
			@RequestParam("id") int id) {
		try {
			aCoreService.assertLogin();
			// Marks the notification with this id as read after a login check. id is a primitive
			// int, so a missing id fails binding before this method runs.
			return WebUtil.getSuccessMap(aNcService.updateNcReadState(id));
		}catch(Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
	
}
