/*
 * Declares process queries and writes keyed by maps of filters or by ProcessEntity objects; the
 * list query returns NewProcess, which adds display fields to ProcessEntity.
 */
package com.draroria.bmc.common.dao;

import com.draroria.bmc.common.model.NewProcess;
import com.draroria.bmc.common.model.raw.ProcessEntity;

import java.util.List;
import java.util.Map;

public interface ProcessDao {

	/**
	 * @param p
	 * @return int
	 */
	public int getProcessCount(Map<String,Object> p);

	/**
	 * @param p
	 * @return List<NewProcess>
	 */
	public List<NewProcess> getProcessList(Map<String, Object> p);

	public void createProcess(ProcessEntity n);
	
	public void updateProcess(ProcessEntity n);

	public void deleteProcess(Map<String,Object> p);
	
	public void updateIdea(Map<String,Object> p);

	/**
	 * Unlike getProcessList, this returns the plain ProcessEntity for an int id.
	 */
	public ProcessEntity getNodeById(int id);
	
	public void updateProcessCodeAndOno(Map<String,Object> p);
}
