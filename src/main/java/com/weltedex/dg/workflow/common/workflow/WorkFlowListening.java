/*
 * Holds one lazily created Akka ActorSystem named NodeServer and starts or stops actors registered
 * by key in the shared InitDgReve.actorMap. init creates the single WorkFlowListening object and
 * the actor system on first use. start replaces any actor already under the same key, creates a
 * new actor of the given class, sends it the message and records it. stop ends the actor for a key
 * and removes it from the map.
 */
package com.weltedex.dg.workflow.common.workflow;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Props;

import com.weltedex.dg.utils.init.InitDgReve;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程监听器，创建监听
 *
 */
public class WorkFlowListening {
    private static Logger log= LoggerFactory.getLogger(WorkFlowListening.class);
    private static ActorSystem actorSystem=null;
    private static  WorkFlowListening listening=null;

    private WorkFlowListening(){}

    public static WorkFlowListening init() throws Exception {
        if(listening==null){
            listening=new WorkFlowListening();
            getActorSystem();
        }
        return  listening;
    }

    /**
     *
     * @param threadKey: 主要用来关闭流程
     */
    public  ActorRef start(Object message,String threadKey,Class cl, String actorName) throws Exception {
        // Stopping first keeps at most one recorded actor per key; a second start with the same
        // key ends the earlier actor.
        stop(threadKey);
        ActorRef actorRef=null;
        try {
            actorRef=getActorSystem().actorOf(Props.create(cl),actorName);
            // A null sender means the actor gets no reply target.
            actorRef.tell(message, null);
            InitDgReve.actorMap.put(threadKey,actorRef);
        } catch (Exception e) {
            log.error("WorkFlowListening start is error!",e);
            throw new Exception("WorkFlowListening start is error!");
        }
        return actorRef;
    }

    /**
     * 根据SystemCode 来关闭对应的actor
     */
    public  boolean stop(String threadKey) throws Exception {
        boolean flag=true;
        try {
            // An unknown key does nothing and still returns true.
            if(InitDgReve.actorMap.containsKey(threadKey)){
                ActorRef actorRef=(ActorRef)InitDgReve.actorMap.get(threadKey);
                getActorSystem().stop(actorRef);
                InitDgReve.actorMap.remove(threadKey);
                log.info("SystemCode:{"+threadKey+"} Listening Stop is succeed!");
            }
        } catch (Exception e) {
            flag=false;
            throw e;
        }
        return flag;
    }

    /**
     * 获取actorSystem
     */
    public static ActorSystem  getActorSystem() throws Exception {
        // If ActorSystem.create throws, the field stays null and the next call tries again.
        if(actorSystem==null){
            initActorSystem();
        }
        return  actorSystem;
    }

    /**
     * 初始化ActorSystem 服务
     */
    private static void initActorSystem() throws Exception {
        try {
            actorSystem=ActorSystem.create("NodeServer");
            log.info("AKKA-Server create <<NodeServer>>  init Success!");
        } catch (Exception e) {
            log.error("AKKA Server inti is error!",e);
            throw e;
        }
    }

}
