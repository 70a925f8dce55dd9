/*
 * Keeps one Akka actor system named NodeServer and starts or stops actors registered by key in
 * InitETLReve.actorMap. start first stops any actor already under the key, then creates a new
 * actor of the given class, sends it the message and records it in the map. The actor system and
 * the singleton are created lazily on first use.
 */
package com.weltedex.etl.workflow.common.workflow;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Props;

import com.weltedex.etl.utils.init.InitETLReve;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkFlowListening {
	private static Logger log= LoggerFactory.getLogger(WorkFlowListening.class);
	private static ActorSystem actorSystem=null;
	private static WorkFlowListening listening=null;
	
	
	private WorkFlowListening(){}
	
	
	public static WorkFlowListening init() throws Exception{
		if(listening==null){
			listening=new WorkFlowListening();
			getActorSystem();
		}
		return listening;
	}
	
	/**
	 * 启动监听
	 * @param message					启动消息
	 * @param threadKey 				监听KEY
	 * @param cl						执行器
	 * @param actorName					执行器名称
	 * @return actorRef					执行器Ref
	 * @throws Exception
	 */
	public ActorRef start(Object message,String threadKey,Class cl,String actorName)throws Exception{
			// An earlier actor under the same key is stopped and removed before the new one is
			// created, so a key never holds two actors.
			stop(threadKey);
			ActorRef actorRef=null;
		try {
			// Akka rejects an actor name already in use, so a repeated actorName fails here and is
			// reported as a start error.
			actorRef=getActorSystem().actorOf(Props.create(cl), actorName);
			// A null sender means the actor has no sender to reply to.
			actorRef.tell(message, null);
			InitETLReve.actorMap.put(threadKey, actorRef);
		} catch (Exception e) {
			log.error("WorkFlowListening start is error!", e);
			throw new Exception("WorkFlowListening start is error!");
		}
		return actorRef;
	}

	public boolean stop(String threadKey)throws Exception{
		boolean flag=true;
		try {
				// An unknown key does nothing and still returns true.
				if(InitETLReve.actorMap.containsKey(threadKey)){
					ActorRef actorRef=(ActorRef) InitETLReve.actorMap.get(threadKey);
					getActorSystem().stop(actorRef);
					InitETLReve.actorMap.remove(threadKey);
					log.info("SystemCode:{" + threadKey+"} Listening Stop is succeed!");
				}
		}catch(Exception e){
			flag=false;
			throw e;
		}
		return flag;
	}
	
	
	public static ActorSystem getActorSystem()throws Exception{
		if(actorSystem==null){
			initActorSystem();
		}
		return actorSystem;
	}
	
	private static void initActorSystem()throws Exception{
		try {
			actorSystem=ActorSystem.create("NodeServer");
			log.info("AKKA-Server create <<NodeServer>>  init Success!");
		} catch (Exception e) {
			log.error("AKKA Server inti is error!",e);
			throw e;
		}
	}
}
