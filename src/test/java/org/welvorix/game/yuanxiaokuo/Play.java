/*
 * Static helpers the tests share. Touches go to the activity's content view, keys go as a down and
 * up pair, waits run on real time while stepping the GameLauncher so the game's requests for new
 * screens are answered, and reflection reads and writes private fields.
 */
package org.welvorix.game.yuanxiaokuo;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** What the tests do as a user would: touches on the content view, keys, and bounded waits. */
final class Play {
	private Play() {
	}

	static void touch(final Activity pActivity, final int pAction, final float pX, final float pY) {
		final long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; the event is recycled once dispatched.
		final MotionEvent event = MotionEvent.obtain(now, now, pAction, pX, pY, 0);
		final View content = pActivity.findViewById(android.R.id.content);
		content.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(final Activity pActivity, final float pX, final float pY) {
		touch(pActivity, MotionEvent.ACTION_DOWN, pX, pY);
		touch(pActivity, MotionEvent.ACTION_UP, pX, pY);
	}

	static void key(final Activity pActivity, final int pKeyCode) {
		pActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, pKeyCode));
		pActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, pKeyCode));
	}

	/** Lets the game run for pMillis of real time, the launcher playing the system meanwhile. */
	static void run(final GameLauncher pLauncher, final long pMillis) {
		final long end = System.currentTimeMillis() + pMillis;
		while(System.currentTimeMillis() < end) {
			sleep(10);
			pLauncher.step();
		}
	}

	/**
	 * The condition is checked before the first step, so a condition already true returns at once.
	 * fail's AssertionError is not an Exception and passes the catch unchanged, while an exception
	 * thrown by the condition becomes an AssertionError.
	 */
	static void waitUntil(final GameLauncher pLauncher, final long pTimeoutMillis, final String pWhat, final Callable<Boolean> pCondition) {
		final long deadline = System.currentTimeMillis() + pTimeoutMillis;
		try {
			while(!pCondition.call()) {
				if(System.currentTimeMillis() > deadline) {
					fail("Not within " + pTimeoutMillis + " ms: " + pWhat);
				}
				sleep(10);
				pLauncher.step();
			}
		} catch(final Exception e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T field(final Object pObject, final String pName) {
		for(Class<?> c = pObject.getClass(); c != null; c = c.getSuperclass()) {
			try {
				final Field field = c.getDeclaredField(pName);
				field.setAccessible(true);
				return (T) field.get(pObject);
			} catch(final NoSuchFieldException e) {
				continue;
			} catch(final IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("No field " + pName + " in " + pObject.getClass());
	}

	/**
	 * Unlike field, looks only in the object's own class, not its superclasses.
	 */
	static void setField(final Object pObject, final String pName, final Object pValue) {
		try {
			final Field field = pObject.getClass().getDeclaredField(pName);
			field.setAccessible(true);
			field.set(pObject, pValue);
		} catch(final ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void sleep(final long pMillis) {
		try {
			Thread.sleep(pMillis);
		} catch(final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
