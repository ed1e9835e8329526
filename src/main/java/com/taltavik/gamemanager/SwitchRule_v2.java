package com.taltavik.gamemanager;

/**
 * One rule of a switch: the property of the actor entity that the switch sets, with the value
 * sent on activation and the one sent on deactivation (-999 or "---": nothing is sent).
 */
public class SwitchRule_v2 {

    private String actorName;
    private Entity entity;
    private String propertyName;
    private float value;
    private float value2;
    private String stringValue;
    private String stringValue2;

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue2() {
        return value2;
    }

    public void setValue2(float value2) {
        this.value2 = value2;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringValue2() {
        return stringValue2;
    }

    public void setStringValue2(String stringValue2) {
        this.stringValue2 = stringValue2;
    }
}
