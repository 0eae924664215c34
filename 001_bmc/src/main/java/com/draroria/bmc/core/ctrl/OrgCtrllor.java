/*
 * Serves the bmc-core/org HTTP endpoints that read organisation nodes and their relations and
 * create, update or delete them, each answering with a map built by WebUtil. The read endpoint
 * makes no function check. Every write first calls aCoreService.assertFunctionAuth with its own
 * path, then turns the posted data string into a model object with AppUtil.toObject and hands it
 * to OrgService. Any exception thrown inside a handler, a refused authorization included, is
 * caught and sent back as a failure map carrying its message.
 */
package com.draroria.bmc.core.ctrl;

import com.draroria.bmc.common.util.AppUtil;
import com.draroria.bmc.common.util.WebUtil;
import com.draroria.bmc.core.model.OrgRelEntity;
import com.draroria.bmc.core.model.raw.OrgEntity;
import com.draroria.bmc.core.model.raw.OrgRel;
import com.draroria.bmc.core.service.CoreService;
import com.draroria.bmc.core.service.OrgService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("com.draroria.bmc.core.ctrl.OrgCtrllor")
@RequestMapping("bmc-core/org")
public class OrgCtrllor {

	@Autowired
	private OrgService	  aOrgService;
	@Autowired
	private CoreService	  aCoreService;


	/**
	 * 树型结构的getOrgRelEntityList 参数
	 * @param parentId  父节点ID
	 * @param ono       组织机构编号
	 * @param checkMode 为true时将返回的节点设置为未选中
	 */
	@RequestMapping(value = "getOrgRelEntityList", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getOrgRelEntityList(@RequestParam(value = "node", required = false) Integer parentId,
			@RequestParam(value = "ono", required = false) String ono,
			@RequestParam(value = "checkMode", required = false) Boolean checkMode) {

		// When both are given, parentId (sent as the tree's node parameter) wins over ono. With
		// neither, the thrown Exception lands in the catch below and its message becomes the
		// failure response.
		try {
			// for Load Tree, using parentId
			if (parentId != null) {
				List<OrgRelEntity> list = aOrgService.getOrgRelEntityList(parentId);
				// checkMode is tested for null before it is unboxed. Only an explicit true clears
				// the checked flag on every returned child; false or absent leaves each flag as
				// the service set it.
				if (checkMode != null && checkMode) {
					for (OrgRelEntity o : list)
						o.setChecked(false);

				}
				return WebUtil.getSuccessMap(list);
			}
			// single entity, using ono
			if (ono == null)
				throw new Exception("必须包含parentId或者ono");
			return WebUtil.getSuccessMap(aOrgService.getOrgRelEntity(ono));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}


	@RequestMapping(value = "create/OrgRelEntity", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> createOrgRelEntity(@RequestParam("data") String data) {
		try {
			// The authorization check runs before parsing, so a caller without the function gets
			// that failure even when data cannot be converted.
			aCoreService.assertFunctionAuth("bmc-core/org/create");
			OrgRelEntity orgRelEntity = AppUtil.toObject(data, OrgRelEntity.class);
			return WebUtil.getSuccessMap(aOrgService.createOrgRelEntity(orgRelEntity));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}


	@RequestMapping(value = "update/OrgRel", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateOrgRel(@RequestParam("data") String data) {
		try {
			aCoreService.assertFunctionAuth("bmc-core/org/update");
			OrgRel orgRel = AppUtil.toObject(data, OrgRel.class);
			return WebUtil.getSuccessMap(aOrgService.updateOrgRel(orgRel));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}


	@RequestMapping(value = "update/OrgEntity", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateOrgEntity(@RequestParam("data") String data) {
		try {
			// Both update endpoints share the bmc-core/org/update function, one for the relation
			// record and one for the entity itself.
			aCoreService.assertFunctionAuth("bmc-core/org/update");
			OrgEntity orgEntity = AppUtil.toObject(data, OrgEntity.class);
			return WebUtil.getSuccessMap(aOrgService.updateOrgEntity(orgEntity));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}


	@RequestMapping(value = "delete/OrgRel", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteOrgRel(@RequestParam("data") String data) {
		try {
			aCoreService.assertFunctionAuth("bmc-core/org/delete");
			// The delete payload is parsed as the combined OrgRelEntity, not an OrgRel, and
			// removal goes through deleteOrgRelCascade.
			OrgRelEntity orgRelEntity = AppUtil.toObject(data, OrgRelEntity.class);
			return WebUtil.getSuccessMap(aOrgService.deleteOrgRelCascade(orgRelEntity));
		} catch (Exception e) {
			return WebUtil.getFailureMap(e.getMessage());
		}
	}
}
