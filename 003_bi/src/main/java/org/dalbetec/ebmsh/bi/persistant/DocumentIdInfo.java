package org.dalbetec.ebmsh.bi.persistant;

/**
 * DocumentIdInfo는 EbmsDocumentIdInfo Table
 * 하나의 Row를 표현하는 클래스이다.
 * 
 * 응용업무시스템의 메시지에서 각각의 action 마다 DocumentId를 가지고 있는
 * 위치와 번호가 틀리므로 DocumentId를 관리하기 위한 정보를 테이블에 기록하고
 * 이 클래스로 Table에 접근한다.
 */
public class DocumentIdInfo {
  /**
   * EbmsDocumentIdInfo 테이블의 Action 필드 값이다.
   */
  private String action;

  /**
   * EbmsDocumentIdInfo 테이블의 PayloadIndex 필드 값이다.
   */
  private int payloadIndex;

  /**
   * EbmsDocumentIdInfo 테이블의 XPath 필드 값이다.
   */
  private String xPath;

  /**
   * BeanHandler fills this bean by matching column names to these setter names, so the Action,
   * PayloadIndex and XPath columns depend on them.
   */
  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public int getPayloadIndex() {
    return payloadIndex;
  }

  public void setPayloadIndex(int payloadIndex) {
    this.payloadIndex = payloadIndex;
  }

  public String getXPath() {
    return xPath;
  }

  /**
   * The property name comes from the setter name, not from the parameter name.
   */
  public void setXPath(String path) {
    xPath = path;
  }
}
