/*
 * Plain holder: question, answer and true_answer are public and writable, while coin_num and
 * song_name are read only through getters.
 */
package com.daltedex.lottery.model.bean;

/**
 * One guess-song challenge: the question, its answers and the song.
 */
public class ChallengeBean {
    public String question;
    public Object answer;
    public String true_answer;
    private int coin_num;
    private String song_name;

    public int getCoin_num() {
        return coin_num;
    }

    public String getSong_name() {
        return song_name;
    }
}
