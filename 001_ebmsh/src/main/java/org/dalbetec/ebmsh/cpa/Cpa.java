/*
 * Wraps one ebXML CPA 2.0 document, held as XMLBeans objects, and offers typed getters, adders and
 * setters for its status, validity period, party info, simple parts and packaging, plus
 * XPath-based reading and writing of single values. Each edit changes the in-memory tree at once,
 * and nothing reaches disk until save writes the whole document to a file named after the CPA id.
 * Every failure, including a lookup that matches nothing, surfaces as an EbmsCpaException wrapping
 * the original throwable. Id renames go through setAttribute, which rewrites matching attribute
 * values across the whole document, so references to a renamed id follow it.
 */
package org.dalbetec.ebmsh.cpa;

import java.io.File;
import java.math.BigInteger;
import java.util.Calendar;

import org.apache.xmlbeans.XmlObject;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.CollaborationProtocolAgreementDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.CollaborationProtocolAgreementDocument.CollaborationProtocolAgreement;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.ConstituentDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.ConstituentDocument.Constituent;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.NamespaceSupportedDocument.NamespaceSupported;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.PackagingDocument.Packaging;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.PartyInfoDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.SimplePartDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.SimplePartDocument.SimplePart;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.StatusDocument.Status;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.StatusValueType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Cpa {
    
    /**
     * Document root used by save, getCpaToString and setAttribute; the methods assume cpa is the
     * root element inside this document, so edits made through cpa show up here.
     */
    private CollaborationProtocolAgreementDocument cpaDoc =  null;
    /**
     * Root CollaborationProtocolAgreement element, through which almost all reads and edits go.
     */
    private CollaborationProtocolAgreement cpa = null;
    
    /**
     * Starts a document with a single, still empty agreement element, so the id and other fields
     * must be filled in before save can produce a meaningful file name.
     */
    public Cpa() {
        cpaDoc =
                CollaborationProtocolAgreementDocument.Factory.newInstance();
        cpa = cpaDoc.addNewCollaborationProtocolAgreement();
    }
    
    /**
     * Adopts an already built document; the caller must pass the agreement element that belongs to
     * cpaDoc, or edits made here and the saved or printed output will diverge.
     */
    public Cpa(CollaborationProtocolAgreementDocument cpaDoc,
            CollaborationProtocolAgreement
            cpa) {
        this.cpaDoc = cpaDoc;
        this.cpa = cpa;
    }
    
    /**
     * Writes the current tree to cpaPath followed by the CPA id and ".xml"; the parts are joined
     * as plain strings, so any directory separator must already end cpaPath, and an unset id gives
     * a file named null.xml.
     */
    public void save() throws EbmsCpaException {
        
        try {
            cpaDoc.save(new File(EbmsConstants.cpaPath + getCpaId() + ".xml"));
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
    }
    
    /**
     * Evaluates the path against the agreement element with the tp, ds and xlink prefixes already
     * declared, then overwrites the DOM node value of the first hit only; later hits are left
     * unchanged.
     */
    public void setValue(String pathExpression, String newValue) throws EbmsCpaException {
        String tpNamespace = "declare namespace " +
                "tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";
        String dsNamespace = "declare namespace " +
                "ds='http://www.w3.org/2000/09/xmldsig#';";
        String xlinkNamespace = "declare namespace "+
                "xlink='http://www.w3.org/1999/xlink';";
        XmlObject[] xmlObject = null;
        try {
            // The prepended declarations let callers use the tp, ds and xlink prefixes without
            // declaring them in pathExpression.
            xmlObject = cpa.selectPath(tpNamespace + dsNamespace + xlinkNamespace+ pathExpression);
            
            // The path should select an attribute or text node, because DOM gives element nodes no
            // node value; a path matching nothing makes this index fail, which is reported as
            // EbmsCpaException.
            xmlObject[0].getDomNode().setNodeValue(newValue);
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
        
    }
    
    /**
     * Same lookup as setValue, returning the DOM node value of the first match; an element match
     * yields null, and no match at all raises EbmsCpaException.
     */
    public String getValue(String pathExpression) throws EbmsCpaException {
        String tpNamespace = "declare namespace " +
                "tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";
        String dsNamespace = "declare namespace " +
                "ds='http://www.w3.org/2000/09/xmldsig#';";
        String xlinkNamespace = "declare namespace "+
                "xlink='http://www.w3.org/1999/xlink';";
        XmlObject[] xmlObject = null;
        
        try {
            xmlObject = cpa.selectPath(tpNamespace + dsNamespace + xlinkNamespace+pathExpression);
            return xmlObject[0].getDomNode().getNodeValue();
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
        
    }
    
    /**
     * Serialises the whole document, not just the agreement element, through XMLBeans toString.
     */
    public String getCpaToString() throws EbmsCpaException {
        
        try {
            return cpaDoc.toString();
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
    }
    
    /**
     * Reads the cpaid attribute, which also names the file written by save.
     */
    public String getCpaId() throws EbmsCpaException {
        
        try {
            return cpa.getCpaid();
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
    }
    
    /**
     * Appends a new Status child set to the given value and returns it so the caller can keep
     * editing it; setStatus is the way to change a Status that already exists.
     */
    public Status addStatus(StatusValueType.Enum
            _status) throws EbmsCpaException {
        
        Status status = null;
        try {
            status = cpa.addNewStatus();
            status.setValue(_status);
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
        return status;
    }
    
    /**
     * Changes the existing Status; if none has been added, getStatus returns null and the
     * resulting failure comes back as EbmsCpaException.
     */
    public void setStatus(StatusValueType.Enum
            _status) throws EbmsCpaException {
        
        
        try {
            
            cpa.getStatus().setValue(_status);
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
    }
    
    /**
     * Reads the existing Status value; with no Status element present the call fails and is
     * wrapped the same way.
     */
    public StatusValueType.Enum getStatus() throws EbmsCpaException {
        
        
        try {
            return cpa.getStatus().getValue();
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
    }
    
    
    /**
     * Sets the start time and returns it as read back from the element, so the caller sees the
     * value in the form XMLBeans stored it.
     */
    public Calendar addStart(Calendar _start) throws EbmsCpaException {
        
        
        try {
            cpa.setStart(_start);
            
            return cpa.getStart();
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
    }
    
    public void setStart(Calendar start) throws EbmsCpaException {
        
        
        try {
            cpa.setStart(start);
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
    }
    
    public Calendar getStart() throws EbmsCpaException {
        
        
        try {
            return cpa.getStart();
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
    }
    
    
    /**
     * Same pattern as addStart for the end time: set, then return the stored value.
     */
    public Calendar addEnd(Calendar _end) throws EbmsCpaException {
        
        
        try {
            cpa.setEnd(_end);
            
            return cpa.getEnd();
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
    }
    
    public void setEnd(Calendar end) throws EbmsCpaException {
        
        
        try {
            cpa.setEnd(end);
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
    }
    
    public Calendar getEnd() throws EbmsCpaException {
        
        
        try {
            return cpa.getEnd();
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
    }

    /**
     * Appends a new PartyInfo carrying the party name and the default MSH channel and package ids,
     * and returns it wrapped in the package's PartyInfo class.
     */
    public PartyInfo addPartyInfo(String _partyName, String _defaultMshChannelId,
            String _defaultMshPackageId) throws EbmsCpaException {
        PartyInfo _partyInfo = null;
        
        try {
            PartyInfoDocument.PartyInfo partyInfo = cpa.addNewPartyInfo();
            
            partyInfo.setPartyName(_partyName);
            
            partyInfo.setDefaultMshChannelId(_defaultMshChannelId);
            partyInfo.setDefaultMshPackageId(_defaultMshPackageId);
            
            _partyInfo = new PartyInfo(partyInfo);
            
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
        return _partyInfo;
    }
    
    /**
     * Finds the first PartyInfo whose name equals _oldPartyName and overwrites only the fields
     * passed as non-null; a name that matches nothing leaves the document unchanged and raises no
     * error.
     */
    public void setPartyInfo(String _oldPartyName, String _newPartyName, String _defaultMshChannelId,
            String _defaultMshPackageId) throws EbmsCpaException {
        
        
        try {
            
            PartyInfoDocument.PartyInfo[] partyInfos = cpa.getPartyInfoArray();
            
            for(int i = 0; i < partyInfos.length; i++) {
                // A PartyInfo without a partyName yields null here, and the resulting failure ends
                // the search and is reported as EbmsCpaException.
                if(partyInfos[i].getPartyName().equals(_oldPartyName)) {
                    if(_newPartyName != null) {
                        partyInfos[i].setPartyName(_newPartyName);
                    }
                    if(_defaultMshChannelId != null) {
                        partyInfos[i].setDefaultMshChannelId(_defaultMshChannelId);
                    }
                    if(_defaultMshPackageId != null) {
                        partyInfos[i].setDefaultMshPackageId(_defaultMshPackageId);
                    }
                    // Stops at the first match, so any later PartyInfo with the same name stays
                    // untouched.
                    break;
                }
            }
            
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
        
        
    }
    
    /**
     * Wraps each PartyInfo element in document order; an agreement with none gives an empty array.
     */
    public PartyInfo[] getPartyInfos() throws EbmsCpaException {
        PartyInfoDocument.PartyInfo[] partyInfo;
        PartyInfo[] partyInfoArray = null;
        try {
            partyInfo = cpa.getPartyInfoArray();
            if(partyInfo != null) {
                partyInfoArray = new PartyInfo[partyInfo.length];
                
                for(int i = 0; i < partyInfoArray.length; i++) {
                    partyInfoArray[i] = new PartyInfo(partyInfo[i]);
                }
            }
        } catch (Throwable t){
            throw new EbmsCpaException(0, 0, t);
        }
        return partyInfoArray;
    }
    
    public PartyInfo getPartyInfo(String _partyName) throws EbmsCpaException {
        PartyInfo partyInfo = null;
        try {
         String tpNamespace = "declare namespace " +
                "tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";
         // Quoting through toXPathLiteral keeps a quote character in the name from ending the
         // literal early and changing the path.
         String pathExpression = "$this/tp:PartyInfo[@tp:partyName=" + toXPathLiteral(_partyName) +
                "]";
            XmlObject[] results = cpa.selectPath(tpNamespace + pathExpression);
            if (results.length != 0 ) {
                // selectPath returns generic XmlObjects; the cast holds because the path selects
                // only PartyInfo elements.
                partyInfo = new PartyInfo((PartyInfoDocument.PartyInfo) results[0]);
            }
         } catch (Throwable t){
            throw new EbmsCpaException(0, 0, t);
        }
        
          return partyInfo;
    }
    
    /**
     * Appends a SimplePart with id and MIME type, and only when a namespace is given adds a
     * NamespaceSupported child with a fixed location, version 2.0 and the namespace as its text;
     * the raw XMLBeans element is returned.
     */
    public SimplePart addSimplePart(String _id, String _mimetype,
            String _nameSpace) throws EbmsCpaException {
        SimplePartDocument.SimplePart simplePart = null;
        
        
        try {
            simplePart = cpa.addNewSimplePart();
            
            simplePart.setId(_id);
            
            simplePart.setMimetype(_mimetype);
            if(_nameSpace != null) {
                NamespaceSupported nameSpaceSupported = simplePart.addNewNamespaceSupported();
                nameSpaceSupported.setLocation("http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
                nameSpaceSupported.setVersion("2.0");
                nameSpaceSupported.setStringValue(_nameSpace);
            }
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
        return simplePart;
    }
    
    /**
     * Updates every SimplePart whose id equals _oldId, not just the first, changing only the
     * values passed as non-null.
     */
    public void setSimplePart(String _oldId, String _newId,
            String _mimeType, String _nameSpace) throws EbmsCpaException {
        
        
        try {
            
            SimplePartDocument.SimplePart[] simplePart = cpa.getSimplePartArray();
            
            for(int i = 0; i < simplePart.length; i++) {
                if(simplePart[i].getId().equals(_oldId)) {
                    if(_newId != null ) {
                        // The rename goes through setAttribute, which replaces the old id in every
                        // attribute of the document, so Constituent idref values pointing at this
                        // part move with it.
                        setAttribute(_oldId, _newId);
                    }
                    if(_mimeType != null ) {
                        simplePart[i].setMimetype(_mimeType);
                    }
                    if(_nameSpace != null) {
                        // Only the first NamespaceSupported is changed; a part created without a
                        // namespace has none, so this lookup fails and is reported as
                        // EbmsCpaException.
                        NamespaceSupported namespaceSupported =
                                simplePart[i].getNamespaceSupportedArray(0);
                        
                        namespaceSupported.setStringValue(_nameSpace);
                    }
                }
            }
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
        
        
    }
    
    /**
     * Collects SimplePart ids in document order, one entry per element.
     */
    public String[] getSimplePartIds() throws EbmsCpaException {
        String[] simplePartId = null;
        
        SimplePartDocument.SimplePart[] simplePartArray = null;
        
        try {
            simplePartArray = cpa.getSimplePartArray();
            if(simplePartArray != null) {
                simplePartId = new String[simplePartArray.length];
                
                for(int i = 0; i < simplePartArray.length; i++) {
                    simplePartId[i] = simplePartArray[i].getId();
                }
            }
        } catch (Throwable t){
            throw new EbmsCpaException(0, 0, t);
        }
        return simplePartId;
        
    }
    
    
    /**
     * Appends a Packaging that can generate and parse an Encapsulation of type multipart/related
     * with type="text/xml", holding two Constituents: first the message header reference, then the
     * payload reference, which may occur from 0 to 99 times.
     */
    public Packaging addPackagingwithEncapsulation(String _packagingId,
            String _encapsulationId,
            String _constituentMessageHeaderIdRef,
            String _constituentPayloadIdRef) throws EbmsCpaException {
        
        
        Packaging packaging = null;
        
        try {
            packaging = cpa.addNewPackaging();
            
            packaging.setId(_packagingId);
            
            Packaging.ProcessingCapabilities processingCapabilities =
                    packaging.addNewProcessingCapabilities();
            
            processingCapabilities.setGenerate(true);
            processingCapabilities.setParse(true);
            
            Packaging.CompositeList compositeList = packaging.addNewCompositeList();
            
            Packaging.CompositeList.Encapsulation encapsulation =
                    compositeList.addNewEncapsulation();
            
            encapsulation.setId(_encapsulationId);
            encapsulation.setMimetype("multipart/related");
            encapsulation.setMimeparameters("type=\"text/xml\"");
            
            // The header Constituent must come first, because setEncapsulationUnderPackaging
            // updates it as the first child and the payload as the second.
            Constituent constituentMessageHeader = encapsulation.addNewConstituent();
            constituentMessageHeader.setIdref(_constituentMessageHeaderIdRef);
            
            Constituent constituentPayload = encapsulation.addNewConstituent();
            constituentPayload.setIdref(_constituentPayloadIdRef);
            constituentPayload.setMinOccurs(new BigInteger("0"));
            constituentPayload.setMaxOccurs(new BigInteger("99"));
            
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
        return packaging;
    }
    
    /**
     * Same layout as addPackagingwithEncapsulation but under a Composite;
     * setCompositeUnderPackaging reads its Constituents at index 0 for the header and 1 for the
     * payload.
     */
    public Packaging addPackagingwithComposite(String _packagingId,
            String _compositeId,
            String _constituentMessageHeaderIdRef,
            String _constituentPayloadIdRef) throws EbmsCpaException {
        Packaging packaging = null;
        
        try {
            packaging = cpa.addNewPackaging();
            
            packaging.setId(_packagingId);
            
            Packaging.ProcessingCapabilities processingCapabilities = packaging.addNewProcessingCapabilities();
            
            processingCapabilities.setGenerate(true);
            processingCapabilities.setParse(true);
            
            Packaging.CompositeList compositeList = packaging.addNewCompositeList();
            Packaging.CompositeList.Composite composite = compositeList.addNewComposite();
            
            
            composite.setId(_compositeId);
            composite.setMimetype("multipart/related");
            composite.setMimeparameters("type=\"text/xml\"");
            
            Constituent constituentMessageHeader = composite.addNewConstituent();
            constituentMessageHeader.setIdref(_constituentMessageHeaderIdRef);
            
            Constituent constituentPayload = composite.addNewConstituent();
            constituentPayload.setIdref(_constituentPayloadIdRef);
            constituentPayload.setMinOccurs(new BigInteger("0"));
            constituentPayload.setMaxOccurs(new BigInteger("99"));
            
        }catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
        return packaging;
    }
    
    /**
     * Renames the Packaging if one has the old id; because setAttribute works on the whole
     * document, every attribute holding the old id, such as references to this packaging, takes
     * the new id too, and an unknown id changes nothing.
     */
    public void setPackaging(String _oldPackagingId, String _newPackagingId)
    throws EbmsCpaException {
        
        
        
        try {
            
            Packaging[] packagings = cpa.getPackagingArray();
            
            for(int i = 0; i < packagings.length; i++) {
                if(packagings[i].getId().equals(_oldPackagingId)) {
                    setAttribute(_oldPackagingId, _newPackagingId);
                    
                    break;
                    
                }
            }
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
        
    }
    
    /**
     * Finds the Packaging by id and edits the first Composite of its first CompositeList; the
     * Composite rename applies document-wide to every attribute equal to _oldCompositeId, and each
     * idref is replaced only when its argument is non-null.
     */
    public void setCompositeUnderPackaging(String _packagingId, String _oldCompositeId,
            String _newCompositeId, String _messageHeaderIdRef,
            String _payLoadIdRef) throws EbmsCpaException {
        
        
        try {
            
            Packaging[] packagings = cpa.getPackagingArray();
            
            for(int i = 0; i < packagings.length; i++) {
                if(packagings[i].getId().equals(_packagingId)) {
                    if(_newCompositeId != null ) {
                        setAttribute(_oldCompositeId, _newCompositeId);
                    }
                    if(_messageHeaderIdRef != null ) {
                        // Index 0 is the header Constituent in the order written by
                        // addPackagingwithComposite; a Packaging without a Composite makes this
                        // chain fail and be reported as EbmsCpaException.
                        packagings[i].getCompositeListArray(0).
                                getCompositeArray(0).
                                getConstituentArray(0).setIdref(_messageHeaderIdRef);
                    }
                    if(_payLoadIdRef != null ) {
                        packagings[i].getCompositeListArray(0).getCompositeArray(0).getConstituentArray(1).setIdref(_payLoadIdRef);
                    }
                    
                    break;
                    
                }
            }
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
        
    }
    
    /**
     * Encapsulation counterpart of setCompositeUnderPackaging; here an idref argument is skipped
     * only when it equals the empty string.
     */
    public void setEncapsulationUnderPackaging(String _packagingId, String _oldEncapsulationId,
            String _newEncapsulationId, String _messageHeaderIdRef,
            String _payLoadIdRef) throws EbmsCpaException {
        
        
        try {
            
            Packaging[] packagings = cpa.getPackagingArray();
            
            for(int i = 0; i < packagings.length; i++) {
                if(packagings[i].getId().equals(_packagingId)) {
                    if(_newEncapsulationId != null ) {
                        setAttribute(_oldEncapsulationId, _newEncapsulationId);
                    }
                    if(!"".equals(_messageHeaderIdRef)) {
                        
                        // getConstituent reaches the first Constituent, which is the message
                        // header reference in the order written by addPackagingwithEncapsulation.
                        packagings[i].getCompositeListArray(0).getEncapsulationArray(0).getConstituent().setIdref(_messageHeaderIdRef);
                    }
                    
                    if(!"".equals(_payLoadIdRef)) {
                        
                        // The payload is the Encapsulation's second Constituent, which the generated
                        // accessors do not reach because the schema allows only one.
                        ((Constituent) packagings[i].getCompositeListArray(0).getEncapsulationArray(0)
                                .selectChildren(ConstituentDocument.type.getDocumentElementName())[1])
                                .setIdref(_payLoadIdRef);
                    }
                    
                    break;
                    
                }
            }
            
        } catch(Throwable t) {
            throw new EbmsCpaException(0, 0, t);
        }
        
    }
    
    public String[] getPackagingIds() throws EbmsCpaException {
        String[] packagingIds = null;
        Packaging[] packagings = null;
        try {
            packagings = cpa.getPackagingArray();
            if(packagings != null) {
                packagingIds = new String[packagings.length];
                
                for(int i = 0; i < packagings.length; i++) {
                    packagingIds[i] = packagings[i].getId();
                }
            }
        } catch (Throwable t){
            throw new EbmsCpaException(0, 0, t);
        }
        return packagingIds;
    }
    
    /**
     * Replaces every attribute in the document whose value equals _oldValue with _newValue,
     * whatever its name or element; for example, with Packaging id="p1" and a Constituent
     * idref="p1", setAttribute("p1", "p2") turns both into "p2".
     */
    protected void setAttribute(String _oldValue, String _newValue) throws EbmsCpaException {
     try {
        String tpNamespace = "declare namespace " +
                "tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";
      
         
    String pathExpression = "//*[@*=" + toXPathLiteral(_oldValue) + "]";
      XmlObject[] results = cpaDoc.selectPath(tpNamespace + pathExpression);
         for (int i=0; i<results.length; i++) {
           Node node=results[i].getDomNode();
           NamedNodeMap nnm=node.getAttributes();
           // An element may carry several matching attributes, so each of them is checked and
           // replaced.
           for (int j = 0; j < nnm.getLength(); j++) {
               Node _node = nnm.item(j);
               if (_node.getNodeValue().equals(_oldValue)){
                 _node.setNodeValue(_newValue);
               }
        }
     }
     } catch (Throwable t){
            throw new EbmsCpaException(0, 0, t);
        }
    }
    
    /**
     * Quotes a value as an XPath string literal so that quotes in it
     * cannot change the path; uses concat() when both quote kinds occur.
     */
    private static String toXPathLiteral(String value) {
        // String.valueOf turns null into the text "null", so a null value matches attributes equal
        // to that text instead of failing.
        String text = String.valueOf(value);
        // With no single quote the value fits a single-quoted literal, e.g. p1 becomes 'p1';
        // otherwise O'Brien, lacking double quotes, becomes "O'Brien".
        if (text.indexOf('\'') < 0) {
            return "'" + text + "'";
        }
        if (text.indexOf('"') < 0) {
            return "\"" + text + "\"";
        }
        // When both quote kinds occur, each single quote becomes its own double-quoted piece:
        // a'b"c turns into concat('a', "'", 'b"c').
        return "concat('" + text.replace("'", "', \"'\", '") + "')";
    }
    
}
