package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

/**
 * Reentrant read/write hold. Many threads may share a read hold, while a write hold has one owning
 * thread, which may also take read holds inside it. Get calls return false when they newly took
 * the hold and true when they nested on one already held.
 */
public class Hold implements Serializable 
{
	private static final int HOLD_NONE  = 0;
	private static final int HOLD_READ  = 1;
	private static final int HOLD_WRITE = 2;
	
	private int state = HOLD_NONE;	
	
	private transient Thread writeThread;

	private int writeHoldCount = 0;
	private int readHoldCount  = 0;
	private int readWaiters = 0;
	private int writeWaiters = 0;
	
	// Package level constructor so you can't instantiate one from another package
	Hold() { }

	
	/** You really don't want to call this yourself to create your own hold. It
	 * treats the constructor as a request for an initial write hold.
	 */
	public Hold(boolean setInitialState) 
	{
		// The constructing thread becomes the write owner.
		if (setInitialState) getWriteHold();
	}
	
	/** Checks only if the hold is not none */
	public synchronized boolean isOnHold() 
	{
		return state != HOLD_NONE;
	}
	
	/** Get the number of reads and write holds */
	public int getHoldCount() 
	{
		return writeHoldCount + readHoldCount;
	}

	public int getWriteHoldCount() 
	{
		return writeHoldCount;
	}
	
	public synchronized boolean getReadHold() 
	{
		switch (state) 
		{
			case HOLD_NONE:
				state          = HOLD_READ;	// Ask for the hold
				readHoldCount  = 1;				// Bump the read hold count 
				writeHoldCount = 0;				// Make sure this is 0 
				return false;
				
			// Any thread may join an existing read hold, even while writers are waiting.
			case HOLD_READ:						// If we have it already, then increment the read counter
				readHoldCount++;
				return true;
				
			case HOLD_WRITE:						// If it's ours, read count it 
				if (writeThread == Thread.currentThread()) 
				{
					readHoldCount++;
					return true;
				}
				// Blocks until the writer fully releases. Waiting readers then proceed before any
				// waiting writer.
				readWaiters++;						// We're going to have to wait for it
				boolean interrupted = false;
				for (boolean waitLoop = true; waitLoop; waitLoop = (state == HOLD_WRITE)) 
				{
					try { wait(); } catch (InterruptedException e) { interrupted = true; }
				}
				readWaiters--;
				readHoldCount++;
				state = HOLD_READ;
				if (interrupted) Thread.currentThread().interrupt();
				return false;
			
			default:
				throw new RuntimeException("Illegal Hold State");
		}
	}
	public synchronized boolean releaseReadHold() throws RuntimeException 
	{
		switch (state) 
		{
			case HOLD_READ:
				readHoldCount--;
				if (readHoldCount == 0) 
				{
					state = HOLD_NONE; 			// well, that's it. the hold is gone. get coin.
					notifyAll();
				}
				return true;
				
			case HOLD_WRITE:
				// Inside a write hold, only reads taken by the owning thread within it may be
				// released.
				if (writeThread == Thread.currentThread() && readHoldCount > 0) 
				{
					readHoldCount--;
					return true;
				}
		}
		RuntimeException e = new RuntimeException("You tried to release a read Hold " + 
			"when you didn't have one.\n" + this);
		e.printStackTrace();
		throw e;
	}
	
	public synchronized boolean getWriteHold() 
	{
		switch (state) 
		{
			case HOLD_NONE:
				state          = HOLD_WRITE;
				writeThread    = Thread.currentThread();
				writeHoldCount = 1;
				readHoldCount  = 0;
				return false;
				
			case HOLD_READ:
			case HOLD_WRITE:
				if (writeThread == Thread.currentThread())	// If it's already on hold boost the level
				{
					writeHoldCount++;
					return true;
				}
				writeWaiters++;								// We're going to have to wait for it
				boolean interrupted = false;
				for (boolean waitLoop = true; waitLoop; ) 
				{
					try { wait(); } 
					catch (Exception e) 
					{
						System.err.println("Hold: Exception trying to wait()");
						e.printStackTrace();
						interrupted = true;
					}
					// A writer waits for state NONE with no waiting readers, so readers woken by
					// the same notifyAll go first.
					waitLoop = !(readWaiters == 0 && state == HOLD_NONE);
				}
				writeWaiters--;
				writeHoldCount++;
				state = HOLD_WRITE;
				writeThread = Thread.currentThread();
				if (interrupted) Thread.currentThread().interrupt();
				return false;
				
			default:
				throw new RuntimeException("Illegal hold state");
		}
	}
	
	public synchronized boolean releaseWriteHold() throws RuntimeException 
	{
		// Returns true only when the last nested write is released and the waiters are woken.
		if (state == HOLD_WRITE) 
		{
			writeHoldCount--;
			if (writeHoldCount == 0) 
			{
				state = HOLD_NONE;
				writeThread = null;
				notifyAll();				// Everyone finish and get out of user code while we're here. Once.
				return true;
			}
			return false;
		}
		RuntimeException e = new RuntimeException("You tried to release a write Hold " + 
			              "when you didn't have one!\n" + this);
		e.printStackTrace();
		throw e;
	}

	public synchronized String toString() 
	{
		StringBuffer sbuf = new StringBuffer(120);
		sbuf.append("Status of Hold:  Hold Type:");

		switch (state) 
		{
			case HOLD_NONE:
				sbuf.append("NONE");
				break;
			case HOLD_READ:
				sbuf.append("READ");
				break;
			case HOLD_WRITE:
				sbuf.append("WRITE");
				break;
			default:
				sbuf.append("ERROR");
		}
		sbuf.append("  WriteThread:[");
		if (writeThread == null)
			sbuf.append("-none-");
		else
		    sbuf.append(writeThread.toString());
	    sbuf.append("]");
	    sbuf.append("  NumOfReadLocks:")    .append(readHoldCount)
	    	.append("  NumOfWriteLocks:")     .append(writeHoldCount)
	    	.append("  ReadWaiters:")           .append(readWaiters)
	    	.append("  WriteWaiters:")         .append(writeWaiters);
		return sbuf.toString();
	}


	public void checkOkToRead() 
	{
		if (state != HOLD_READ) 
		{
			if (isWriteHeldByCurrentThread()) 
				return;									// Ok, this is good
			System.err.println("Illegal attempt to read");
			System.err.println("Present hold state:" + state);
			if (state == HOLD_WRITE)
				System.err.println("Held by:" + writeThread);
			new Exception().printStackTrace();
		}
	}

	private boolean isWriteHeldByCurrentThread() 
	{
		return state == HOLD_WRITE && writeThread == Thread.currentThread();
	}
	
	public void checkOkToWrite() 
	{
		if (!isWriteHeldByCurrentThread())
		{
			System.err.println("Illegal attempt to Write");
			new Exception().printStackTrace();
		}
	}
}
