// Stand-in for Jira's API: UPM's optional value (none or some).
package com.atlassian.upm.api.util;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class Option<A> implements Iterable<A>
{
	private final A value;

	private Option(A value)
	{
		this.value = value;
	}

	public static <A> Option<A> some(A value)
	{
		if (value == null)
			throw new NullPointerException("some(null)");
		return new Option<A>(value);
	}

	public static <A> Option<A> none(Class<A> type)
	{
		return new Option<A>(null);
	}

	public boolean isDefined()
	{
		return value != null;
	}

	public A get()
	{
		if (value == null)
			throw new NoSuchElementException("none");
		return value;
	}

	public A getOrElse(A other)
	{
		return value != null ? value : other;
	}

	@Override
	public Iterator<A> iterator()
	{
		return value != null ? Collections.singleton(value).iterator() : Collections.<A>emptyIterator();
	}

	@Override
	public String toString()
	{
		return value != null ? "some(" + value + ")" : "none()";
	}
}
