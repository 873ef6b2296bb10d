/*
 * Business rule that sets the CoS level from the TargetRateLimitation enum in an attribute list:
 * the values "2" and "4" disable it, and any other value enables it. The result goes out through
 * propertyStateChange, and the list is returned unchanged.
 */
package no.dravivio.client.appl.ethernet.pages;

import no.dravivio.common.val.AxxEnum;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.rule.AbstractDefaultRule;
import no.dravivio.mgt.rule.inf.IBusinessRule;
import no.dravivio.mgt.rule.inf.IContextProvider;

/**
 * Enables or disables the cos level depending on the TargetRateLimitation value. 
 */
public class CosLevelRule extends AbstractDefaultRule implements IBusinessRule {

    /**
     * The source attribute's name and the two enum values that disable the CoS level.
     */
    private static String SOURCE = "TargetRateLimitation";
    private static String UNI_COS_VALUE = "2";
    private static String EVC_COS_VALUE = "4";
    
    public CosLevelRule() {
        super();
    }

    public CosLevelRule(String[] sourceAttNames, String destAttName){
        super(sourceAttNames, destAttName);
    }

    public AttributeList evaluate(Object sourceContext, AttributeList list, IContextProvider callback, Object userData) {
        boolean cosLevel = true;//default is enabled
        // The list must hold an AxxEnum with a non-null value under this name; comparing the
        // value's string form makes an Integer 4 and the string "4" match alike.
        AxxEnum targetRateLimitatoin = (AxxEnum)list.getValue(SOURCE);
        if(UNI_COS_VALUE.equals(targetRateLimitatoin.getValue().toString()) ||
                EVC_COS_VALUE.equals(targetRateLimitatoin.getValue().toString()))
            cosLevel = false;
        propertyStateChange(sourceContext, cosLevel, userData);
        return list;
    }
}
