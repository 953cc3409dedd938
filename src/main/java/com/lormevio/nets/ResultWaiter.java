/*
 * Holds one value and a done flag for a thread waiting on this object; finish and setValue each
 * wake one waiter, while markDone wakes none.
 */
package com.lormevio.nets;

public class ResultWaiter<T> {
    private T value=null;
    private boolean done=false;
    public boolean isDone(){
    	return done;
    }
    
    public void finish(){
    	done=true;
    	synchronized(this){
    		this.notify();
    	}
    }
    public void markDone(){
    	done=true;
    }
    public T getValue(){
    	return value;
    }
	public void setValue(T value) {
		this.value = value;
		synchronized(this){
    		this.notify();
    	}
	}
}
