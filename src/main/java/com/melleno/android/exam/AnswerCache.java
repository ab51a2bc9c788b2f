package com.melleno.android.exam;

import com.melleno.android.bean.QuestionBean;
import com.melleno.android.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerCache {

	/**
	 * 用户答案。
	 */
	private Map<String, List<QuestionBean>> userAnswers;

    private Map<String, List<QuestionBean>> localAnswers;
    
    private AnswerCache() {
    	userAnswers = new HashMap<String, List<QuestionBean>>();
        localAnswers = new HashMap<String, List<QuestionBean>>();
    }

    /**
     * volatile makes the double check safe, though the method is synchronized already.
     */
    private volatile static AnswerCache instance = null;
    
    public static synchronized AnswerCache getInstance() {
        if (instance == null) {
            synchronized (AnswerCache.class) {
                if (instance == null) {
                    instance = new AnswerCache();
                }
            }
        }
        return instance;
    }
    
    public void putUserAnswers(String key, List<QuestionBean> answers) {
    	Logger.logInfo("info", "putAnswers-====> ");
    	userAnswers.put(key, answers);
    }
    
    public List<QuestionBean> getUserAnswers(String key) {
    	return userAnswers.get(key);
    }
    
    public List<QuestionBean> removeUserAnswers(String key) {
    	return userAnswers.remove(key);
    }
    
    //获取所有保存的用户答案，没有时返回null。
    public List<QuestionBean> getAllUserAnswers() {
    	List<QuestionBean> allAnswers = null;
    	if(userAnswers != null && userAnswers.size() > 0) {
    		allAnswers = new ArrayList<QuestionBean>();
    		for(String key : userAnswers.keySet()) {
    			allAnswers.addAll(getUserAnswers(key));
    		}
     	}
    	return allAnswers;
    }
    
    public boolean hasUserAnswers() {
    	if(userAnswers == null) {
    		return false;
    	}
    	return userAnswers.size() > 0 ? true : false;
    }

    public void clearUserAnswers() {
    	if(userAnswers != null && userAnswers.size() > 0) {
    		userAnswers.clear();
    		Logger.logInfo("info", "cleanUserAnswers-====> " + userAnswers.size());
    	}
    }
    
    //put local answers.
    public void putLocalAnswers(String key, List<QuestionBean> answers) {
    	Logger.logInfo("info", "putLocalAnswers-====> ");
    	localAnswers.put(key, answers);
    }
    
    public List<QuestionBean> getLocalAnswers(String key) {
    	return localAnswers.get(key);
    }
    
    public void clearLocalAnswers() {
    	if(localAnswers != null && localAnswers.size() > 0) {
    		localAnswers.clear();
    	}
    }
    
    public void clearAllAnswers() {
    	clearUserAnswers();
    	clearLocalAnswers();
    }
}
