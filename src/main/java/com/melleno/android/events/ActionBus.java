/*
 * Keeps one lazily created bus and a static list of listeners; dispatch walks the list in
 * registration order and calls update only on listeners whose accepts returns true. reset empties
 * the list and drops the instance, so the next getInstance call builds a new bus.
 */
package com.melleno.android.events;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that passes action strings to every registered listener that accepts them.
 */
public class ActionBus {
	
	public static final String ACTION_OPEN = "action_open";
	public static final String ACTION_CLOSE = "action_close";
	
	public static ActionBus instance;
	public View view;
	private static List<ActionListener> listeners = new ArrayList<ActionListener>();
	
	private ActionBus (){
		
	}
	
	public static ActionBus getInstance(){
		if (instance == null){
			instance = new ActionBus();
			// A new instance also empties the shared static list, so listeners from before a reset
			// never receive later actions.
			listeners.clear();
		}
		return instance;
	}
	
	public void addListener(ActionListener listener){
		listeners.add(listener);
	}
	
	public void removeListener(ActionListener listener){
		listeners.remove(listener);
	}
	
	public void reset(){
		listeners.clear();
		instance = null;
	}
	
	public void dispatch(String action){
		for (ActionListener listener : listeners){
			if (listener.accepts(action)){
				listener.update(action);
			}
		}
	}
	
	public void setView(View view){
		this.view = view;
	}
	
	public View getView(){
		return view;
	}

	public interface ActionListener{
		public boolean accepts(String action);
		public void update(String action);
	}
}
