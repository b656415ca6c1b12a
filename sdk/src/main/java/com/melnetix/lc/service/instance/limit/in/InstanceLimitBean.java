/*
 * Tracks one edition's instance limit: a limit, a mark fraction, the instance count at that mark,
 * an alert level and a message label. calculateDistance records the current count and reports
 * whether it exceeds limitMarkNumber. generateMessage and printLimitMessage then describe and log
 * that same comparison, so the count must be recorded first. The mark count is supplied by the
 * caller and never computed here from limitNumber and limitMark.
 */
package com.melnetix.lc.service.instance.limit.in;

import java.io.Serializable;
import java.util.logging.Logger;

@SuppressWarnings("all")
public class InstanceLimitBean implements Serializable {

    private final static Logger log = Logger.getLogger(InstanceLimitBean.class.getName());

    /**
     * 产品名称
     */
    private String edition;

    /**
     * 限额
     */
    private Integer limitNumber;

    /**
     * 阈值
     */
    private  Double    limitMark;

    /**
     * 告警级别
     */
    private String level;

    /**
     * 阈值对应的实例个数
     */
    private Integer limitMarkNumber;

    /**
     * Inserted into the log text between "maximum limit" and "number"; toString leaves it out.
     */
    private  String    message;

    /**
     * 当前实例的个数
     */
    private Integer currentNumber=0;


    public InstanceLimitBean() {

    }
    /**
     * Sets only edition, so limitMarkNumber stays null and calculateDistance and generateMessage
     * throw NullPointerException on unboxing until it is set.
     */
    public InstanceLimitBean(
            String  productName
    ){
        this.edition = productName;
    }


    public InstanceLimitBean(
        String edition, Integer limitNumber, Double limitMark, String level
      , Integer limitMarkNumber, String message
    ) {
        this.edition = edition;
        this.limitNumber = limitNumber;
        this.limitMark = limitMark;
        this.level = level;
        this.limitMarkNumber = limitMarkNumber;
        this.message =message;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public Integer getLimitNumber() {
        return limitNumber;
    }

    public void setLimitNumber(Integer limitNumber) {
        this.limitNumber = limitNumber;
    }

    public Double getLimitMark() {
        return limitMark;
    }

    public void setLimitMark(Double limitMark) {
        this.limitMark = limitMark;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }


    public Integer getLimitMarkNumber() {
        return limitMarkNumber;
    }

    public void setLimitMarkNumber(Integer limitMarkNumber) {
        this.limitMarkNumber = limitMarkNumber;
    }

    public Integer getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(Integer currentNumber) {
        this.currentNumber = currentNumber;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    //记录当前实例数，并判断是否超过阈值对应的实例数
    public Boolean calculateDistance(int currentNumber) {
        // The test is strictly greater: with limitMarkNumber 8, a count of 9 returns true and a
        // count of 8 returns false.
        setCurrentNumber(currentNumber);
        return (currentNumber- limitMarkNumber)>0;
    }

    //生成实例数限额提示信息
    public String  generateMessage(){
        // Three cases on the stored count: above the mark gives a "more than" text, equal gives
        // "equal to", and below gives "". The parenthesis shows the factors rather than their
        // product, so limitNumber 10 and limitMark 0.8 print as (10*0.8).
        if(getCurrentNumber()>limitMarkNumber){
            return "Pelbevia product ["+ edition +"] current number of instance :"+ currentNumber +", more than maximum limit "+message+" number["+ limitMarkNumber +"]("+ limitNumber +"*"+ limitMark +")";
        } else if(getCurrentNumber().equals(limitMarkNumber)){
            return "Pelbevia product ["+ edition +"] current number of instance :"+ currentNumber +", equal to maximum limit "+message+" number["+ limitMarkNumber +"]("+ limitNumber +"*"+ limitMark +")";
        }else{
            return "";
        }
    }

    public void printLimitMessage(){

        // The null check is needed because a switch on a null String throws NullPointerException.
        // fatal and error both log at SEVERE and warn logs at WARNING, while "null" and any other
        // level log nothing. Below the mark, a matching level still logs an empty line.
        if(  getLevel()!=null      ){
                switch ( getLevel() ){
                    case "fatal":
                        String fatal = this.generateMessage();
                        log.severe(fatal);
                        break;
                    case "error":
                        String error = this.generateMessage();
                        log.severe(error);
                        break;
                    case "warn":
                        String warn = this.generateMessage();
                        log.warning(warn);
                        break;
                    case  "null":
                        break;

                }
        }
    }

    @Override
    public String toString() {
        return "InstanceLimitBean{" +
                "productName='" + edition + '\'' +
                ", limitNumber=" + limitNumber +
                ", limitMark=" + limitMark +
                ", level='" + level + '\'' +
                ", limitMarkNumber=" + limitMarkNumber +
                ", currentNumber=" + currentNumber +
                '}';
    }
}
