/*
 * Empty class with no fields or methods; instances carry no data.
 */
package kr.co.vellevel.isap.drools.alarm.biz.dto;

public class CodeVO {
}
