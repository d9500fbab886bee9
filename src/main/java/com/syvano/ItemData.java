/*
 * Simple holder pairing an integer id with a name, plus a description both constructors leave
 * empty.
 */
package com.syvano;

public class ItemData {
	public int id = 0;
	public String name = "";
	public String description="";
	public ItemData(int id, String name) {
		this.id = id;
		this.name = name;
	}
	public ItemData(){}
	public static ItemData create(int id, String name){
		return new ItemData(id, name);
	}
}
