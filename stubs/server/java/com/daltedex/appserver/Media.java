package com.daltedex.appserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app server's media: the covers, sounds and videos its answers point to are plain
 * placeholders, made here (a solid PNG in a colour of the name, a one-second WAV tone) or shipped beside
 * this server (stubs/server/media/placeholder.mp4, one second of a solid colour); and the flash-light
 * config file, from the data file. Nothing is fetched.
 */
class Media {
    static final String PREFIX = "/media/";
    private static final File VIDEO = new File("stubs/server/media/placeholder.mp4");

    static void serve(HttpExchange exchange, String name, Store store) throws IOException {
        if (name.startsWith("img/") && name.endsWith(".png")) {
            AppServer.send(exchange, 200, "image/png", png(name.hashCode()));
        } else if (name.startsWith("audio/") && name.endsWith(".wav")) {
            AppServer.send(exchange, 200, "audio/wav", wav(440 + Math.floorMod(name.hashCode(), 440)));
        } else if (name.startsWith("video/") && name.endsWith(".mp4")) {
            AppServer.send(exchange, 200, "video/mp4", Files.readAllBytes(VIDEO.toPath()));
        } else if (name.equals("flash_config.json")) {
            AppServer.send(exchange, 200, "application/json",
                    AppServer.GSON.toJson(store.data.flash_config).getBytes(StandardCharsets.UTF_8));
        } else {
            AppServer.send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** A 96x96 PNG of one colour, mid-bright so that white and black text both read on it. */
    static byte[] png(int seed) throws IOException {
        int size = 96;
        byte[] rgb = {(byte) (64 + (seed & 0x7f)), (byte) (64 + ((seed >> 8) & 0x7f)), (byte) (64 + ((seed >> 16) & 0x7f))};
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                zip.write(0);
                for (int x = 0; x < size; x++) {
                    zip.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(header);
        data.writeInt(size);
        data.writeInt(size);
        data.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(body.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        data.write(name);
        data.write(body);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        data.writeInt((int) crc.getValue());
    }

    /** One second of a quiet sine tone, 8 kHz 16-bit mono. */
    static byte[] wav(int hertz) {
        int rate = 8000;
        int bytes = rate * 2;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + bytes).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(bytes);
        for (int i = 0; i < rate; i++) {
            wav.putShort((short) (3000 * Math.sin(2 * Math.PI * hertz * i / rate)));
        }
        return wav.array();
    }
}
