/*
 * Abstract database type that adds no members to its base class.
 */
package com.calrolin.daywise.data.repository;

import d.t.h_2;

public abstract class DaywiseDatabase extends h_2 {
}
