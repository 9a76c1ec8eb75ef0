package br.cits.commons.citsbusiness.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class Utils {

    public static String colocarZerosEsquerda(String valor, int tamTotalString) {

        if (valor == null) {
            valor = "";
        }

        int tamValor = valor.length();

        if (tamValor >= tamTotalString) return valor;
        
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < tamTotalString - tamValor; i++) {
            sb.append("0");
        }

        sb.append(valor);

        return sb.toString();
    }

    public static <T> T getPK(Identificavel<T> entity, T defaultValue) {
        if (entity == null || entity.getPK() == null)
            return defaultValue;
        return entity.getPK();
    }

    public static <T> boolean equals(Identificavel<T> entityA, Identificavel<T> entityB) {
        if (entityA == entityB)
            return true;
        if (entityA == null || entityB == null)
            return true;
        T pkA = getPK(entityA, null);
        T pkB = getPK(entityB, null);
        if (pkA == null) {
            if (pkB != null)
                return false;
        } else {
            if (!pkA.equals(pkB))
                return false;
        }
        return true;
    }

    public static String extractFileExtension(String fileName) {
        int dotInd = fileName.lastIndexOf('.');
        return dotInd > 0 && dotInd < fileName.length() ? fileName.substring(dotInd + 1) : null;
    }

    public static String extractFileName(String fileName, boolean withExtension, char separador) {
        int barraInd = fileName.lastIndexOf(separador);

        if (barraInd < 0) {
            barraInd = 0;
        } else {
            barraInd++;
        }

        int pontoInd;

        if (withExtension) {
            pontoInd = -1;
        } else {
            pontoInd = fileName.lastIndexOf('.');
        }

        if (pontoInd > -1 && pontoInd > barraInd) {
            return barraInd < fileName.length() ? fileName.substring(barraInd, pontoInd) : null;
        } else {
            return barraInd < fileName.length() ? fileName.substring(barraInd) : null;
        }
    }

    /**
     * Calcula o hash MD5 de uma String, em hexadecimal
     */
    public static String md5(final String password) {
        // Efetuando a validação para evitar a busca de uma senha em branco ou
        // nula
        if ((password == null) || (password.trim().isEmpty())) {
            return null;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.getLogger(Utils.class).error("MD5", e);
            return null;
        }
        byte[] text = digest.digest(password.getBytes());
        char[] hexOutput = new char[text.length * 2];

        // Convertendo bytes[] em HexString
        for (int i = 0; i < text.length; i++) {
            String hexString = "00" + Integer.toHexString(text[i]);
            hexString.getChars(hexString.length() - 2, hexString.length(), hexOutput, i * 2);
        }
        return new String(hexOutput);
    }

    public static boolean isBlankOrZero(String str) {
        if (StringUtils.isBlank(str)) return true;
        str = str.trim();
        if (StringUtils.isNumeric(str)) {
            int valor;
            try {
                valor = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                // Número grande demais para int: não é zero
                return false;
            }
            if (valor == 0) {
                return true;
            }
            return false;
        }
        return true;
    }
}
